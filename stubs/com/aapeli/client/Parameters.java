// Stand-in for the maker's parameter reader, which cannot be had: the applet parameters
// session, guestautologin and quitpage.
package com.aapeli.client;

import java.applet.Applet;
import java.net.MalformedURLException;
import java.net.URL;

public class Parameters {
    private final Applet applet;
    private String session;
    private boolean guestAutoLogin;

    public Parameters(Applet applet) {
        this.applet = applet;
        session = applet.getParameter("session");
        if (session != null && session.isEmpty()) {
            session = null;
        }
        guestAutoLogin = "true".equalsIgnoreCase(applet.getParameter("guestautologin"));
    }

    public String getSession() {
        return session;
    }

    public void removeSession() {
        session = null;
    }

    public boolean isGuestAutoLogin() {
        return guestAutoLogin;
    }

    public void noGuestAutoLogin() {
        guestAutoLogin = false;
    }

    public void showQuitPage() {
        String page = applet.getParameter("quitpage");
        if (page == null) {
            return;
        }
        try {
            applet.getAppletContext().showDocument(new URL(applet.getDocumentBase(), page));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
