/*
 * Stand-in for the maker's share SDK: the app ids handed to it at start.
 */
package com.norvarel.qu.open.share;

public class ShareAppidConfig {

    public final String qqAppid;
    public final String sinaAppid;
    public final String wxAppid;

    private ShareAppidConfig(Builder builder) {
        this.qqAppid = builder.qqAppid;
        this.sinaAppid = builder.sinaAppid;
        this.wxAppid = builder.wxAppid;
    }

    public static class Builder {
        private String qqAppid;
        private String sinaAppid;
        private String wxAppid;

        public Builder qqAppid(String qqAppid) {
            this.qqAppid = qqAppid;
            return this;
        }

        public Builder sinaAppid(String sinaAppid) {
            this.sinaAppid = sinaAppid;
            return this;
        }

        public Builder wxAppid(String wxAppid) {
            this.wxAppid = wxAppid;
            return this;
        }

        public ShareAppidConfig build() {
            return new ShareAppidConfig(this);
        }
    }
}
