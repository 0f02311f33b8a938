package com.evtaro.znqsy.service.znqsy.response;

import java.util.List;

/**
 * Answer of api/uorder/getpricelist: the pay types offered (1 WeChat, 2 Alipay) and the
 * membership products. Prices are in fen.
 */
public class PricelistInfoBean {

    /**
     * Pay type codes, 1 WeChat and 2 Alipay.
     */
    private List<Integer> payconf;

    private List<PriceItem> pricelist;

    public List<Integer> getPayconf() {
        return payconf;
    }

    public List<PriceItem> getPricelist() {
        return pricelist;
    }

    /**
     * One membership product; isdefault 1 marks the selected one.
     */
    public static class PriceItem {

        private int proid;

        private String ptitle;

        private String taginfo;

        /**
         * Both price and saleprice are in fen, e.g. 1990 is 19.90 yuan.
         */
        private int price;

        private int saleprice;

        private int isdefault;

        public int getProid() {
            return proid;
        }

        public String getPtitle() {
            return ptitle;
        }

        public String getTaginfo() {
            return taginfo;
        }

        public int getPrice() {
            return price;
        }

        public int getSaleprice() {
            return saleprice;
        }

        public int getIsdefault() {
            return isdefault;
        }

        /**
         * The only setter, so the selected product can move between items; nothing here keeps the
         * mark on a single item.
         */
        public void setIsdefault(int isdefault) {
            this.isdefault = isdefault;
        }
    }
}
