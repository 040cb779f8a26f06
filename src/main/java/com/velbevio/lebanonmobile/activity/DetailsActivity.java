/*
 * Shows the details of one directory entry, which arrives serialized in the starting intent under
 * "info", with an index under "position" that picks which of its locations supplies the address,
 * coordinates, phones and emails. onCreate looks up every view and installs the custom toolbar. It
 * then fills each card, hiding those whose data is empty, and builds the keyword, brand and
 * opening-hours chips and the menu and gallery thumbnails in code. All view taps are routed
 * through the single onClick, which opens the in-app browser, maps, the dialer, an email composer
 * or a phone-options dialog. Entry data is not cached: every read goes back to the intent through
 * getEntryInfo and getPosition.
 */
package com.velbevio.lebanonmobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.controllers.AppController;
import com.velbevio.lebanonmobile.dialog.PhoneOptionsDialog;
import com.velbevio.lebanonmobile.utils.AppConstants;
import com.velbevio.lebanonmobile.utils.MapUtils;
import com.velbevio.lebanonmobile.utils.Utility;
import com.velbevio.lebanonmobile.utils.lazyimage.LazyImage;
import com.velbevio.lebanonmobile.utils.model.Gallery;
import com.velbevio.lebanonmobile.utils.model.Link;
import com.velbevio.lebanonmobile.utils.model.Location;
import com.velbevio.lebanonmobile.utils.model.Menu;
import com.velbevio.lebanonmobile.utils.model.OpeningHours;
import com.velbevio.lebanonmobile.utils.model.SearchEntryInfo;
import com.velbevio.lebanonmobile.utils.model.SocialLinksItem;
import com.squareup.picasso.Picasso;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;

/**
 * to load UI with the selected company info
 *
 */
public class DetailsActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Icons for the six social networks; setupSocialLinks hides each one whose link is blank, and
     * onClick opens the matching link in BrowserActivity.
     */
    private ImageView twitter, youtube, facebook, linkedin, instagram, googleplus;
    private CardView locationCV = null, detailsCV = null,
            keywordsCV = null, brandsCV = null, openingHoursCV = null,
            socialCV = null, menuCV = null, albumCV = null;
    private FlowLayout keywordsFL = null, brandsFL = null, openingHoursFL = null;
    /**
     * Filled only by setupSocialLinks when the entry has at least one link; otherwise it stays
     * null, and the social cases in onClick wrap every use of it in try/catch.
     */
    private SocialLinksItem socialLinks;
    private LazyImage image = null;
    private TextView name = null, secondaryinfo = null, desc = null, location = null,
            phone = null, fax = null, mobile = null, email = null, website = null;
    /**
     * line1 to line4 are the dividers under the phone, fax, mobile and email rows and are hidden
     * together with their row.
     */
    private View line1 = null, line2 = null, line3 = null, line4 = null, line5 = null;
    private TextView titleTV = null;
    private LinearLayout menuLL = null, galleryLL = null, infoLL = null;
    /**
     * Maps the numeric identity of each link, parsed in setupSocialLinks, to a social network;
     * identities outside 1 to 6 match no case and are ignored.
     */
    interface MediaType {
        int FACEBOOK = 1;
        int TWITTER = 2;
        int LINKEDIN = 3;
        int INSTAGRAM = 4;
        int GOOGLE_PLUS = 5;
        int YOUTUBE = 6;
    }
    private ImageButton shareIB = null, backIV = null;
    private Toolbar searchDetailsToolbar = null;
    private ActionBar actionBar = null;
    private LayoutInflater inflater = null;
    /**
     * Scratch references reused for every inflated photo row; each row's click listener is
     * attached before the next loop iteration overwrites them.
     */
    private View view = null;
    private RelativeLayout messageCameraRL = null;
    private ImageView messageCameraIV = null;
    /**
     * Every menu photo URL in entry order, including those past the four thumbnails; it is handed
     * to the full-screen viewer through AppConstants.arrayList when a thumbnail is tapped.
     */
    private ArrayList<String> menuImageList = new ArrayList<>();
    /**
     * Every gallery photo URL in entry order, filled and shared the same way as menuImageList.
     */
    private ArrayList<String> galleryImageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // setReferences must run first because setActionBar reads searchDetailsToolbar, and
        // everything below writes to the looked-up views.
        setReferences();
        setActionBar();
        // Loads the entry's image into the LazyImage, using the image buffer held by the
        // application object.
        image.loadBitmap(App().getBufferProvider().getImageBuffer(),getEntryInfo().getImage());
        name.setText(getEntryInfo().getTitle());
        secondaryinfo.setText(getEntryInfo().getActivities());
        // Tapping the header info block closes the screen, the same as the toolbar back button.
        infoLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The location at index getPosition feeds this row and, further down, the coordinates,
        // phones and emails; the index must lie within the entry's location list.
        location.setText(getEntryInfo().getLocations().get(getPosition()).getLocation());
        location.setOnClickListener(this);

        // Each keyword becomes a rounded chip. removeAllViews clears any existing children first,
        // so only this entry's chips are shown; for example, [" Cafe", "Bakery "] yields the chips
        // "Cafe" and "Bakery" in that order.
        if (getEntryInfo().getKeywordsList() != null && getEntryInfo().getKeywordsList().size() > 0) {
            keywordsCV.setVisibility(View.VISIBLE);
            keywordsFL.setVisibility(View.VISIBLE);
            keywordsFL.removeAllViews();
            for(int j=0; j<getEntryInfo().getKeywordsList().size(); j++){
                FlowLayout.LayoutParams lparams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                TextView brandTV = new TextView(this);
                brandTV.setText(getEntryInfo().getKeywordsList().get(j).trim());
                GradientDrawable shape =  new GradientDrawable();
                // Corner radius, padding and margins are raw pixel values, so the chips look
                // smaller on denser screens.
                shape.setCornerRadius(45);
                shape.setColor(Color.parseColor("#EBEBEB"));
                brandTV.setBackground(shape);
                brandTV.setTextColor(Color.parseColor("#000000"));
                brandTV.setPadding (20, 20, 20, 20);
                lparams.setMargins(15, 15, 15, 15);
                brandTV.setLayoutParams(lparams);
                keywordsFL.addView(brandTV);
            }
        } else {
            keywordsCV.setVisibility(View.GONE);
        }

        // Brands use the same chip style as keywords, one chip per trimmed brand name.
        if (getEntryInfo().getBrands() != null && getEntryInfo().getBrands().size() > 0) {
            brandsCV.setVisibility(View.VISIBLE);
            brandsFL.setVisibility(View.VISIBLE);
            brandsFL.removeAllViews();
            for(int j=0; j<getEntryInfo().getBrands().size(); j++){
                FlowLayout.LayoutParams lparams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                TextView brandTV = new TextView(this);
                brandTV.setText(getEntryInfo().getBrands().get(j).trim());
                GradientDrawable shape =  new GradientDrawable();
                shape.setCornerRadius(45);
                shape.setColor(Color.parseColor("#EBEBEB"));
                brandTV.setBackground(shape);
                brandTV.setTextColor(Color.parseColor("#000000"));
                brandTV.setPadding (20, 20, 20, 20);
                lparams.setMargins(15, 15, 15, 15);
                brandTV.setLayoutParams(lparams);
                brandsFL.addView(brandTV);
            }
        } else {
            brandsCV.setVisibility(View.GONE);
        }

        // Builds one chip per opening-hours record in list order.
        if (getEntryInfo().getOpeningHours() != null && getEntryInfo().getOpeningHours().size() > 0) {
            openingHoursCV.setVisibility(View.VISIBLE);
            openingHoursFL.setVisibility(View.VISIBLE);
            openingHoursFL.removeAllViews();
            for(int i=0;i<getEntryInfo().getOpeningHours().size();i++){
                FlowLayout.LayoutParams lparams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                TextView openingHoursTV = new TextView(DetailsActivity.this);
                // Days, hours and season are each trimmed and joined with tabs, so "Mon-Fri ",
                // "9-5" and "Summer" become "Mon-Fri\t9-5\tSummer"; none of the three may be null.
                openingHoursTV.setText(getEntryInfo().getOpeningHours().get(i).getDays().trim() + "\t" + getEntryInfo().getOpeningHours().get(i).getHours().trim() + "\t" + getEntryInfo().getOpeningHours().get(i).getSeason().trim());
                GradientDrawable shape =  new GradientDrawable();
                shape.setCornerRadius(45);
                shape.setColor(Color.parseColor("#EBEBEB"));
                openingHoursTV.setBackground(shape);
                openingHoursTV.setTextColor(Color.parseColor("#000000"));
                openingHoursTV.setPadding (20, 20, 20, 20);
                lparams.setMargins(15, 15, 15, 15);
                openingHoursTV.setLayoutParams(lparams);
                openingHoursFL.addView(openingHoursTV);
            }
        } else {
            // Unlike the keyword and brand cards, this branch hides the flow layout as well as its
            // card.
            openingHoursCV.setVisibility(View.GONE);
            openingHoursFL.setVisibility(View.GONE);
        }

        // getDescription must be non-null because it is trimmed before the check. Whitespace-only
        // text hides the card; otherwise the untrimmed text is shown with its HTML stripped.
        if (!getEntryInfo().getDescription().trim().isEmpty()) {
            Utility.getInstance(this);
            desc.setText(Utility.stripHtml(getEntryInfo().getDescription()));
            detailsCV.setVisibility(View.VISIBLE);
        } else {
            detailsCV.setVisibility(View.GONE);
        }

        // Every menu photo URL goes into menuImageList, but only indices 0 to 3 get a thumbnail
        // row. With six photos, the list holds six URLs and four rows are inflated; tapping the
        // third row opens the viewer at position 2 with all six available.
        if (getEntryInfo().getMenu() != null && getEntryInfo().getMenu().size() > 0) {
            menuCV.setVisibility(View.VISIBLE);
            for(int i=0;i<getEntryInfo().getMenu().size();i++){
                menuImageList.add(getEntryInfo().getMenu().get(i).getPhoto());
                if(i<4){
                    view = inflater.inflate(R.layout.message_camera_row, null, false);
                    messageCameraIV =(ImageView)view.findViewById(R.id.messageCameraIV);
                    messageCameraRL =(RelativeLayout)view.findViewById(R.id.messageCameraRL);
                    messageCameraIV.setId(i);
                    // Picasso loads the photo asynchronously, showing the progress drawable until
                    // the image is resized to 120 by 120 and center-cropped.
                    Picasso.with(DetailsActivity.this).load(getEntryInfo().getMenu().get(i).getPhoto()).resize(120, 120).placeholder(R.drawable.progress_animation)
                            .centerCrop().into(messageCameraIV);
                    menuLL.addView(view);
                    // The index is copied into a final local so each row's listener keeps its own
                    // position rather than the loop variable.
                    final int finalI = i;
                    messageCameraRL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The shared static list is set at tap time, so the viewer gets the
                            // list of whichever section was tapped last. By then the loop has long
                            // finished, so the list contains every photo and not only the first
                            // four.
                            AppConstants.arrayList = menuImageList;
                            Intent i = new Intent(DetailsActivity.this, FullScreenViewActivity.class);
                            i.putExtra("position", finalI);
                            startActivity(i);
                        }
                    });
                }
            }
        } else {
            menuCV.setVisibility(View.GONE);
        }

        // Mirrors the menu section: all gallery URLs are collected, and thumbnails are made for
        // the first four only.
        if (getEntryInfo().getGallery() != null && getEntryInfo().getGallery().size() > 0) {
            albumCV.setVisibility(View.VISIBLE);
            for(int i=0;i<getEntryInfo().getGallery().size();i++){
                galleryImageList.add(getEntryInfo().getGallery().get(i).getPhoto());
                if(i<4){
                    view = inflater.inflate(R.layout.message_camera_row, null, false);
                    messageCameraIV =(ImageView)view.findViewById(R.id.messageCameraIV);
                    messageCameraRL =(RelativeLayout)view.findViewById(R.id.messageCameraRL);
                    messageCameraIV.setId(i);
                    Picasso.with(DetailsActivity.this).load(getEntryInfo().getGallery().get(i).getPhoto()).resize(120, 120).placeholder(R.drawable.progress_animation)
                            .centerCrop().into(messageCameraIV);
                    galleryLL.addView(view);
                    final int finalI = i;
                    messageCameraRL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppConstants.arrayList = galleryImageList;
                            Intent i = new Intent(DetailsActivity.this, FullScreenViewActivity.class);
                            i.putExtra("position", finalI);
                            startActivity(i);
                        }
                    });
                }
            }
        } else {
            albumCV.setVisibility(View.GONE);
        }

        // the location card is shown only when both latitude and longitude are present
        if ((getEntryInfo().getLocations().get(getPosition()).getLatitude().trim().isEmpty() ||
                getEntryInfo().getLocations().get(getPosition()).getLongtitude().isEmpty())) {
            locationCV.setVisibility(View.GONE);
        } else {
            locationCV.setVisibility(View.VISIBLE);
        }

        // TextUtils.isEmpty treats both null and "" as empty, so a whitespace-only phone is still
        // shown. The phone and mobile rows get click handlers, while fax is display-only.
        if(!TextUtils.isEmpty(getEntryInfo().getLocations().get(getPosition()).getPhone())) {
            phone.setText(getEntryInfo().getLocations().get(getPosition()).getPhone());
            phone.setOnClickListener(this);
        }else{
            phone.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
        // Fax is shown as plain text with no click listener, so onClick has no case for it.
        if(!TextUtils.isEmpty(getEntryInfo().getLocations().get(getPosition()).getFax())) {
            fax.setText(getEntryInfo().getLocations().get(getPosition()).getFax());
        }else{
            fax.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(getEntryInfo().getLocations().get(getPosition()).getMobile())) {
            mobile.setText(getEntryInfo().getLocations().get(getPosition()).getMobile());
            mobile.setOnClickListener(this);
        }else{
            mobile.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
        }

        // Logs the raw email list of the selected location before it is checked for null.
        Log.e("emails", "getEmails==  "+ getEntryInfo().getLocations().get(getPosition()).getEmails());
        // A null list and a list that joins to an empty string both hide the email row and its
        // divider. ["a", "b"] is shown as "a, b".
        if (getEntryInfo().getLocations().get(getPosition()).getEmails()!= null) {
            if (!TextUtils.isEmpty(getEmail(getEntryInfo().getLocations().get(getPosition()).getEmails()))) {
                email.setText(getEmail(getEntryInfo().getLocations().get(getPosition()).getEmails()));
                email.setOnClickListener(this);
            }else {
                email.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
            }
        } else {
            email.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(getEntryInfo().getWebsite()) && getEntryInfo().getWebsite().trim().length()>=8)  {
            website.setText(getEntryInfo().getWebsite());
            website.setOnClickListener(this);
        } else {
            website.setVisibility(View.GONE);
        }
        // setupSocialLinks may hide some icons, but listeners are attached to all six; hidden
        // views receive no taps.
        setupSocialLinks();
        twitter.setOnClickListener(this);
        youtube.setOnClickListener(this);
        facebook.setOnClickListener(this);
        linkedin.setOnClickListener(this);
        instagram.setOnClickListener(this);
        googleplus.setOnClickListener(this);
    }

    private void setActionBar() {
        setSupportActionBar(searchDetailsToolbar);
        actionBar = getSupportActionBar();
        // Replaces the default toolbar title with the custom layout inflated below.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The custom view fills the toolbar width and is centered vertically with right gravity.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        View v = inflator.inflate(R.layout.custom_search_details_action_bar, null);
        titleTV = (TextView) v.findViewById(R.id.titleTV);
        shareIB = (ImageButton) v.findViewById(R.id.shareIB);
        // backIV is cast to ImageButton, so the layout's back view must be of that type.
        backIV = (ImageButton) v.findViewById(R.id.backIV);
        actionBar.setCustomView(v,lp);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDetails();
            }
        });

    }
    /**
     * The toolbar title is reset from the intent each time the screen resumes; titleTV exists only
     * after setActionBar has run in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        titleTV.setText(getEntryInfo().getTitle());
    }

    private void setReferences() {
        menuLL = (LinearLayout)findViewById(R.id.menuLL);
        galleryLL = (LinearLayout)findViewById(R.id.galleryLL);
        infoLL = (LinearLayout)findViewById(R.id.infoLL);
        inflater = getLayoutInflater();
        image = (LazyImage)findViewById(R.id.details_image);
        name = (TextView)findViewById(R.id.details_name);
        secondaryinfo = (TextView)findViewById(R.id.details_secondary_info);
        desc = (TextView)findViewById(R.id.details_desc);
        location = (TextView)findViewById(R.id.details_location);
        phone = (TextView)findViewById(R.id.details_phone);
        line1 = findViewById(R.id.line_1);
        fax = (TextView)findViewById(R.id.details_fax);
        line2 = findViewById(R.id.line_2);
        mobile = (TextView)findViewById(R.id.details_mobile);
        line3 = findViewById(R.id.line_3);
        email = (TextView)findViewById(R.id.details_email);
        line4 = findViewById(R.id.line_4);
        website = (TextView)findViewById(R.id.details_website);
        detailsCV = (CardView)findViewById(R.id.detailsCV);
        locationCV = (CardView)findViewById(R.id.locationCV);
        keywordsCV = (CardView)findViewById(R.id.keywordsCV);
        brandsCV = (CardView)findViewById(R.id.brandsCV);
        openingHoursCV = (CardView)findViewById(R.id.openingHoursCV);
        socialCV = (CardView)findViewById(R.id.socialCV);
        menuCV = (CardView)findViewById(R.id.menuCV);
        albumCV = (CardView)findViewById(R.id.albumCV);
        keywordsFL = (FlowLayout)findViewById(R.id.keywordsFL);
        brandsFL = (FlowLayout)findViewById(R.id.brandsFL);
        openingHoursFL = (FlowLayout)findViewById(R.id.openingHoursFL);
        twitter = (ImageView)findViewById(R.id.details_twitter);
        youtube = (ImageView)findViewById(R.id.details_youtube);
        facebook = (ImageView)findViewById(R.id.details_facebook);
        linkedin = (ImageView)findViewById(R.id.details_linkedin);
        instagram = (ImageView)findViewById(R.id.details_instagram);
        googleplus = (ImageView)findViewById(R.id.details_google_plus);
        searchDetailsToolbar = (Toolbar)findViewById(R.id.searchDetailsToolbar);
    }

    @Override
    public void onClick(View v) {
        // A single dispatcher keyed by view id. Only views whose listener was set to this activity
        // in onCreate reach it; the photo rows and toolbar buttons have their own listeners.
        switch (v.getId()) {
            case R.id.details_website:
                // The trimmed website is passed to BrowserActivity under "url"; any exception is
                // printed instead of propagating.
                try {
                    Intent intent = new Intent(this, BrowserActivity.class);
                    intent.putExtra("url", getEntryInfo().getWebsite().trim());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.details_location:
                // Passes the raw latitude and longitude strings of the selected location to
                // locate.
                locate(getEntryInfo().getLocations().get(getPosition()).getLatitude(), getEntryInfo().getLocations().get(getPosition()).getLongtitude());
                break;

            case R.id.details_phone:
                // The dialog offers two options: position 0 dials the phone number, and position 1
                // saves the whole entry as a contact. Any other position does nothing.
                PhoneOptionsDialog phoneDialog = new PhoneOptionsDialog(this);
                phoneDialog.show();
                phoneDialog.setDialogListener(new PhoneOptionsDialog.DialogListener() {
                    @Override
                    public void onItemClick(int position) {
                        switch (position) {
                            case 0:
                                dialPhoneNumber(getEntryInfo().getLocations().get(getPosition()).getPhone());
                                break;
                            case 1:
                                saveContact();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;

            case R.id.details_mobile:
                // Same options as the phone dialog, but option 0 dials the mobile number.
                PhoneOptionsDialog mobileDialog = new PhoneOptionsDialog(this);
                mobileDialog.show();
                mobileDialog.setDialogListener(new PhoneOptionsDialog.DialogListener() {
                    @Override
                    public void onItemClick(int position) {
                        switch (position) {
                            case 0:
                                dialPhoneNumber(getEntryInfo().getLocations().get(getPosition()).getMobile());
                                break;
                            case 1:
                                saveContact();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;

            case R.id.details_email:
                // Sends the full email list, not the comma-joined display text, so each address
                // becomes a separate recipient.
                sendEmail(getEntryInfo().getLocations().get(getPosition()).getEmails());
                break;

            case R.id.details_facebook:
                // Each social case opens the trimmed link in BrowserActivity. A null socialLinks
                // or null link throws inside the try and is only printed.
                try {
                    Intent intent = new Intent(this, BrowserActivity.class);
                    intent.putExtra("url", socialLinks.getFacebookLink().trim());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.details_twitter:
                try {
                    Intent intent = new Intent(this, BrowserActivity.class);
                    intent.putExtra("url", socialLinks.getTwitterLink().trim());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.details_linkedin:
                try {
                    Intent intent = new Intent(this, BrowserActivity.class);
                    intent.putExtra("url", socialLinks.getLinkedInLink().trim());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.details_instagram:
                try {
                    Intent intent = new Intent(this, BrowserActivity.class);
                    intent.putExtra("url", socialLinks.getInstagramLink().trim());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.details_google_plus:
                try {
                    Intent intent = new Intent(this, BrowserActivity.class);
                    intent.putExtra("url", socialLinks.getGooglePlusLink().trim());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.details_youtube:
                try {
                    Intent intent = new Intent(this, BrowserActivity.class);
                    intent.putExtra("url", socialLinks.getYoutubeLink().trim());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * to open the dialer with a provided phone number
     * @param number
     */
    private void dialPhoneNumber(String number) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + number));
        startActivity(callIntent);
    }

    /**
     * to locate the company in Google maps based on its position on the map
     * @param latitude
     * @param longitude
     */
    private void locate(String latitude, String longitude) {
        // The coordinates are inserted as the query and zoom is fixed at 12; latitude "1.5" and
        // longitude "2.5" give q=1.5,2.5 and z=12.
        String geoURI = String.format("http://maps.google.com/?q=%s,%s&z=%s", latitude, longitude, 12);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoURI));
        // When the maps app is installed, the intent is aimed at its MapsActivity class; otherwise
        // any app that handles the URL is chosen by the system.
        if (MapUtils.isAppInstalled(this, "com.google.android.apps.maps")) {
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(intent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * to send email to company one or more emails
     * @param aEmailList
     */
    private void sendEmail(ArrayList<String> aEmailList) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String subject="";
        String message="";
        // A null list puts a null recipient extra, so the composer opens with no addresses;
        // subject and body are always empty strings.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList != null ? aEmailList.toArray(new String[0]) : null);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The MIME type is set after the extras, which does not matter because setType and
        // putExtra are independent.
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(emailIntent);
    }

    /**
     * to retrieve search entry info from the previously passed intent
     * @return
     */
    private SearchEntryInfo getEntryInfo() {
        // Rereads the intent on every call. Without an "info" extra it returns a new, empty
        // SearchEntryInfo, so changes made to a returned object do not persist between calls.
        return (getIntent().hasExtra("info") ? ((SearchEntryInfo) getIntent().getExtras().getSerializable("info")) : new SearchEntryInfo());
    }

    /**
     * to retrieve current position from the previously passed intent
     * @return
     */
    private int getPosition() {
        // Requires the intent to carry extras; a missing "position" key yields Bundle's default of
        // 0.
        return getIntent().getExtras().getInt("position");
    }

    /**
     * to retrieve application context
     * @return
     */
    private AppController App() {
        // Casts the application context, so the app's Application class must be AppController.
        return (AppController)getApplicationContext();
    }

    /**
     * formatting emails in single string to be displayed
     * @param emails
     * @return
     */
    private String getEmail(ArrayList<String> emails) {
        // Joins addresses with ", " between items but not after the last one: ["a", "b", "c"]
        // gives "a, b, c", and an empty list gives "". A null list throws, so callers check for
        // null first.
        String email = "";
        for(int i=0; i<emails.size(); i++){
            email += emails.get(i);
            if(i+1 != emails.size()){
                email += ", ";
            }
        }
        return email;
    }

    /**
     * linking all social pages based on type
     */
    private void setupSocialLinks(){
        // Builds socialLinks only when the entry has links; otherwise the whole social card is
        // hidden and the per-icon checks are skipped.
        if (getEntryInfo().getLinks()!=null && getEntryInfo().getLinks().size()>0){
            socialCV.setVisibility(View.VISIBLE);
            socialLinks = new SocialLinksItem();
            for(int i=0; i<getEntryInfo().getLinks().size(); i++){
                // Each identity must be a numeric string, since Integer.parseInt throws
                // NumberFormatException for anything else. If two links share an identity, the
                // later one overwrites the earlier.
                switch (Integer.parseInt(getEntryInfo().getLinks().get(i).getIdentity())) {
                    case MediaType.FACEBOOK:
                        socialLinks.setFacebookLink(getEntryInfo().getLinks().get(i).getLink());
                        break;
                    case MediaType.TWITTER:
                        socialLinks.setTwitterLink(getEntryInfo().getLinks().get(i).getLink());
                        break;
                    case MediaType.LINKEDIN:
                        socialLinks.setLinkedInLink(getEntryInfo().getLinks().get(i).getLink());
                        break;
                    case MediaType.INSTAGRAM:
                        socialLinks.setInstagramLink(getEntryInfo().getLinks().get(i).getLink());
                        break;
                    case MediaType.GOOGLE_PLUS:
                        socialLinks.setGooglePlusLink(getEntryInfo().getLinks().get(i).getLink());
                        break;
                    case MediaType.YOUTUBE:
                        socialLinks.setYoutubeLink(getEntryInfo().getLinks().get(i).getLink());
                        break;
                }

            }

            // Each getter result is trimmed, so this code requires SocialLinksItem to return
            // non-null values for networks that were never set; blank links hide their icon.
            if (TextUtils.isEmpty(socialLinks.getFacebookLink().trim())) {
                facebook.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(socialLinks.getTwitterLink().trim()))
                twitter.setVisibility(View.GONE);

            if (TextUtils.isEmpty(socialLinks.getLinkedInLink().trim()))
                linkedin.setVisibility(View.GONE);

            if (TextUtils.isEmpty(socialLinks.getInstagramLink().trim()))
                instagram.setVisibility(View.GONE);

            if (TextUtils.isEmpty(socialLinks.getGooglePlusLink().trim()))
                googleplus.setVisibility(View.GONE);

            if (TextUtils.isEmpty(socialLinks.getYoutubeLink().trim()))
                youtube.setVisibility(View.GONE);
        }else{
            socialCV.setVisibility(View.GONE);
        }
    }

    /**
     * Share details in text form
     */
    private void shareDetails(){
        // Shares a plain-text summary through any app that accepts ACTION_SEND.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, "Sharing ");
        // Title and activities are always included; address, website and phone lines are added
        // only when they are non-empty after trimming. Title "X", activities "Y" and phone "1"
        // give "X\n\nActivity: Y\nPhone Number: 1". All of these fields must be non-null.
        String text = getEntryInfo().getTitle() + "\n";
        text += "\nActivity: " + getEntryInfo().getActivities().trim();
        if (!TextUtils.isEmpty(getEntryInfo().getLocations().get(getPosition()).getLocation().trim()))
            text += "\nAddress: " + getEntryInfo().getLocations().get(getPosition()).getLocation().trim();
        if (!TextUtils.isEmpty(getEntryInfo().getWebsite().trim()))
            text += "\nWebsite: " + getEntryInfo().getWebsite().trim();
        if (!TextUtils.isEmpty(getEntryInfo().getLocations().get(getPosition()).getPhone().trim()))
            text += "\nPhone Number: " + getEntryInfo().getLocations().get(getPosition()).getPhone().trim();
        i.putExtra(Intent.EXTRA_TEXT, text);
        // Uses request code 1, the same code as saveContact, so onActivityResult cannot tell the
        // two apart.
        startActivityForResult(i, 1);
    }

    /**
     * to save entry info in mobile contacts
     */
    public void saveContact(){
        // Opens the system insert-contact screen prefilled with the entry; the user confirms the
        // save there.
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, getEntryInfo().getTitle());
        // The mobile number is stored as the primary phone and the landline as the secondary one.
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, getEntryInfo().getLocations().get(getPosition()).getMobile());
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, getEntryInfo().getLocations().get(getPosition()).getPhone());
        ArrayList<String> emails = getEntryInfo().getLocations().get(getPosition()).getEmails();
        // Only the first address is stored: ["a", "b"] saves "a", while a null or empty list
        // stores no email.
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, emails == null || emails.isEmpty() ? null : emails.get(0));
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, getEntryInfo().getLocations().get(getPosition()).getLocation());
        startActivityForResult(intent, 1);
    }

    /**
     * Getting request code to perform some operations
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result only matters when it is RESULT_OK; for request code 1, from sharing or saving
        // a contact, a log line is written and nothing else happens.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (requestCode == 1)
                        Log.e("test", "test ");
                    break;
            }
        }
    }

}
