/*
 * Shows an about screen whose sliding drawer swaps its arrow icon as it opens and closes, and
 * turns taps on social, website and email views into outside intents. The share menu item sends a
 * plain-text message built from string resources, and the home item closes the screen. Each start
 * of the screen reports a screen view to the analytics tracker. Every link and address comes from
 * a string resource, so changing a destination means editing resources, not this class.
 */
package com.velbevio.lebanonmobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.controllers.AppController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AboutUsActivity extends BaseActivity 
implements View.OnClickListener{


    private static int easterEggCounter = 0;	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // The arrow is captured as final so both drawer listeners can change it: it points down
        // while the drawer is open and up while it is closed, hinting at the direction of the next
        // drag.
        SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
        final ImageView arrow = (ImageView) findViewById(R.id.drawer_arrow);
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

            public void onDrawerOpened() {

                arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
            }
        });
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

            public void onDrawerClosed() {

                arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each social or website case opens its string resource as a URI with ACTION_VIEW and
        // leaves the choice of app to the system; ids not listed here fall to the default case and
        // are ignored.
        switch (v.getId()) {
        case R.id.apps2you_facebook:
            Intent facebookintent = new Intent(Intent.ACTION_VIEW);
            facebookintent.setData(Uri.parse(getString(R.string.app2syou_facebook)));
            startActivity(facebookintent);
            break;
        case R.id.apps2you_twitter:
            Intent twitterintent = new Intent(Intent.ACTION_VIEW);
            twitterintent.setData(Uri.parse(getString(R.string.app2syou_twitter)));
            startActivity(twitterintent);
            break;
        case R.id.apps2you_linkedin:
            Intent linkedinintent = new Intent(Intent.ACTION_VIEW);
            linkedinintent.setData(Uri.parse(getString(R.string.app2syou_linkedin)));
            startActivity(linkedinintent);
            break;
        case R.id.apps2you_website:
            Intent websiteinintent = new Intent(Intent.ACTION_VIEW);
            websiteinintent.setData(Uri.parse(getString(R.string.app2syou_website)));
            startActivity(websiteinintent);
            break;
        case R.id.email:
            sendEmail();
            break;
        case R.id.facebook:
            Intent yellowFacebook = new Intent(Intent.ACTION_VIEW);
            yellowFacebook.setData(Uri.parse(getString(R.string.social_link_facebook)));
            startActivity(yellowFacebook);
            break;
        case R.id.twitter:
            Intent yellowTwitter = new Intent(Intent.ACTION_VIEW);
            yellowTwitter.setData(Uri.parse(getString(R.string.social_link_twitter)));
            startActivity(yellowTwitter);
            break;
        case R.id.youtube:
            Intent yellowYoutube = new Intent(Intent.ACTION_VIEW);
            yellowYoutube.setData(Uri.parse(getString(R.string.social_link_youtube)));
            startActivity(yellowYoutube);
            break;
        default:
            break;
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled cases still reach the superclass call below, so the base class also sees
        // the home and share selections.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        case R.id.share:
            shareAppStoreLink();
            break;
        default:
            break;			
        }

        return super.onOptionsItemSelected(item);
    }
    private void shareAppStoreLink() {

        // The shared text is the message resource, a newline, then the link resource, so the link
        // lands on its own line; the subject travels as a separate extra.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
        String text = getString(R.string.share_message) + "\n";
        text += getString(R.string.share_link);
        i.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(i);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, not only on creation, so coming back to this screen from a
        // launched link records another screen view under the about name.
        Tracker t = AppController.getTracker(AboutUsActivity.this);
        t.setScreenName(getString(R.string.analytics_about));
        t.send(new HitBuilders.AppViewBuilder().build());
    }
    /**
     * Opens the dialer with the number filled in rather than calling directly, so no call is
     * placed until the user presses dial.
     */
    private void dialPhoneNumber(String number) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + number));
        startActivity(callIntent); 
    }
    private void sendEmail() {
        // Addresses the message to the one address from resources, with a feedback subject and an
        // empty body; EXTRA_EMAIL takes an array, hence the one-element list.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        String[] aEmailList = {
                getString(R.string.email_address) };

        emailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_feedback));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        emailIntent.setType("plain/text");
        startActivity(emailIntent);
    }
}
