/*
 * Request body for the VAST ad call, with the app id nested under app and the instl value under
 * imp. It has no getters, so only serializers that read fields directly can see its values.
 */
package com.welvaria.bas.impl;

class VastAdRequest {

    private App app;
    private Imp imp;

    public VastAdRequest(App app, Imp imp) {
        this.app = app;
        this.imp = imp;
    }

    public static class App {
        private int appid;

        public App(int appid) {
            this.appid = appid;
        }
    }

    public static class Imp {
        private int instl;

        public Imp(int instl) {
            this.instl = instl;
        }
    }
}
