/*
 * Fills in ActivityWebPage with the actor's mobile Wikipedia page and a toolbar title built from
 * AppUtil.ACTOR_NAME.
 */
package com.evravel.galleryapp.socialfeed;

import com.evravel.galleryapp.utils.AppUtil;

/**
 * The actor's Wikipedia page.
 */
public class ActivityWiki extends ActivityWebPage {

    @Override
    protected String getPageUrl() {
        return "https://en.m.wikipedia.org/wiki/Samantha_Ruth_Prabhu";
    }

    @Override
    protected String getPageTitle() {
        return "About " + AppUtil.ACTOR_NAME;
    }
}
