// Stand-in for DKPlayer's com.dueeeke.videoplayer.render.IRenderView (the library is not served). A view
// that VideoView.setOtherView lays over the video and tells the video's pixel size.
package com.dueeeke.videoplayer.render;

import android.view.View;

public interface IRenderView {

    void setVideoSize(int videoWidth, int videoHeight);

    View getView();
}
