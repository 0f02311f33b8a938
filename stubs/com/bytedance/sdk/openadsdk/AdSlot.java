// Stand-in (replacement) for Pangle's com.bytedance.sdk.openadsdk.AdSlot. The real ad SDK is not
// served; this keeps the slot settings the app passes to the (never-filling) loaders.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {

    final String codeId;
    final boolean supportDeepLink;
    final int imageAcceptedWidth;
    final int imageAcceptedHeight;
    final float expressViewAcceptedWidth;
    final float expressViewAcceptedHeight;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        supportDeepLink = b.supportDeepLink;
        imageAcceptedWidth = b.imageAcceptedWidth;
        imageAcceptedHeight = b.imageAcceptedHeight;
        expressViewAcceptedWidth = b.expressViewAcceptedWidth;
        expressViewAcceptedHeight = b.expressViewAcceptedHeight;
    }

    public static final class Builder {
        private String codeId;
        private boolean supportDeepLink;
        private int imageAcceptedWidth;
        private int imageAcceptedHeight;
        private float expressViewAcceptedWidth;
        private float expressViewAcceptedHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.imageAcceptedWidth = width;
            this.imageAcceptedHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            this.expressViewAcceptedWidth = widthDp;
            this.expressViewAcceptedHeight = heightDp;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
