/*
 * Shows a logged-in admin the candidate's photo and a long formatted biography, and offers a menu
 * route back to the admin home screen. onCreate checks the session first. It then sets up the
 * action bar with an up button, puts a drawable behind the photo view and renders an HTML string
 * into the biodata text view. The up button and the after_log menu's home item both lead to
 * AdminMenuActivity, and every other menu item goes to the default handling.
 */
package com.lorvabex.prajiv;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

public class AdminAboutCandidate extends AppCompatActivity {




    /**
     * Created in onCreate from the application context and used there only to run the login check.
     */
    SessionManager session;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_admin_about_candidate);
        session = new SessionManager(getApplicationContext());
        // Runs right after the layout is set and before any view is filled; SessionManager decides
        // what happens to a logged-out user.
        session.checkLogin();

        // getSupportActionBar() is called without a null check, so this screen's theme must supply
        // an action bar or these calls throw a NullPointerException.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_bar_about_candidate));


        // ContextCompat.getDrawable does the same lookup on every API level. The image is set as
        // the view's background rather than its image source, so it is stretched to the view's
        // bounds instead of being scaled by the ImageView.
        Drawable dIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.rajiv);
        ImageView icon = findViewById(R.id.photo);
        icon.setBackground(dIcon);

        // The text view is given a Spanned rather than plain text, so the color and size spans
        // from the markup are kept.
        TextView biodata = findViewById(R.id.biodata);
        // Held as one HTML string: font tags with a color attribute highlight key phrases, br tags
        // break lines and paragraphs, and big enlarges the closing line. Each literal \n between
        // the joined pieces counts as ordinary whitespace in HTML, so only the br tags produce
        // line breaks.
        String bio = "I was born at <font color=#C97547> Kuppagadde village </font> nestled in splendorous Sahaydari region of <font color=#C97547> Shivamogga district Karnataka on 5th June 1977</font>. Completed schooling in Government school in my village. Obtained <font color=#C97547> BSc degree from Karnataka University, Dharwad in 2001</font>. 1 was a student activist which ultimately honed my organisational skills and leadership qualities. I Joined the <font color=#C97547> Karnataka Police Department as a Sub Inspector in 2003</font>.<br/><br/>When the Constitutional Principle of <font color=#C97547> Equality before Law and Equal Protection of Law</font> was being misused, I made sincere efforts to ensure that this Constitutional Principle percolated even to the last man in the society, which resulted in anxiety for persons with vested interests, it was but natural. Due to my close association with the people, within a span of eleven months from the date of assuming office I was transferred from <font color=#C97547> Kudachi Police Station </font>. The intention behind this move was only to exploit the common man with whom I was closely associated.<br/><br/>The system must change and there must be progressive\n" +
                "thinking', everybody echoes these ideas but none volunteers to shoulder this onerous responsibility of setting the change. I was of the opinion that, if I too restrict myself only to voice these ideas and not act upon it, it will be nothing more than escapism. In the scenario of, leaders exploiting the rights & depriving the freedom of a common man and harassing the innocent lot, none came\n" +
                "forward to <font color=#C97547> raise cudgels against this malaise</font>\n" +
                " <br/</br>I determined to lay a foundation to bring about a change, In continuation of the this commitment, I tendered resignation within eleven months of assuming the office and entered politics due to the pressure of the people.<br/><br/>When <font color=#C97547>2008 Vidhana Sabha</font> elections were around the corner and when not many days were left for the elections. I decided to contest for the elections but had to concede <font color=#C97547>defeat by bagging 22978 votes</font>. I respected the mandate of the people and solemnly resolved to work for their betterment. In my constituency I extensively undertook activities for <font color=#C97547> creating awareness about human rights</font>, resolving the <font color=#C97547> farmer's problems</font> and curtailing the oppression meted out by the administrative machinery. I was determined not to lose until my mission was attained. <br/>I contested the <font color=#C97547>2013 general elections and won the same by whopping margin of 46234 votes</font>.<br/></br>I firmly believe that Victory in the elections is more for the <font color=#C97547> service of the people</font> rather than for enjoyment of the power. My concern is to make a sincere effort to ensure that the government schemes reach the deserving beneficiaries. Under the <font color=#C97547>housing scheme of the government</font>, I personally visited the households who were living in kachcha houses with thatched roof and identified the most deserving households and <font color=#C97547>distributed more than 5000 houses </font> among the beneficiaries. Because of my constant and personal monitoring, middlemen were done away with in this endeavour.<br/><br/>Through the concerted efforts of self help groups and public participation, lakes were constructed under the <font color=#C97547> Mahatma Gandhi National Employment Guarantee Scheme</font>.<br/><br/>The villagers are encouraged to personally take part in the working of <font color=#C97547>grama sabhas and gram panchayats</font>. More than <font color=#C97547>100 gram sabhas have been organised & conducted </font> and conducive working atmosphere is being created. Through the constant perseverance, an approval was obtained to rejuvenate <font color=#C97547>19 lakes in 10 villages of Kudachi constituency</font> within a short span of 4years, which had eluded for 4 decades.<br/><br/>Every day, <font color=#C97547>door to door house</font> visits have been undertaken not only to seek for votes but to lend a sympathetic ear to the day today needs of the people of the constituency. For this purpose, a vehicular service named <font color=#C97547>Nimmondige. which means with you always</font> has been pressed into service and a vehicle bearing registration number KAI 7 MB 234 has been made available. The problems of the people are heard, redressed. Completed the formalities of registration of <font color=#C97547>3000 construction labourers and procured Pension benefit to the entitled 4500 people</font>.<br/><br/> Vociferously fought tooth and nail for procuring the scientific price for sugar cane which is a prominent crop of this region. My representation in the Legislative assembly has been effective through the active participation and obtaining remedies for the problems faced by my fellow men in my constituency. In opposition to the Justice Sadashiva commission report which was felt to be exploitative of the already exploited lambani community, public awareness was sought to be created by undertaking state wide meetings and rallies to sensitise lakhs of people about the lopsided effects of this report.<br/><br/>I am a regular columnist in one of the popular daily news papers of Karnataka <font color=#C97547> Vishwa vaani</font> and regularly author Article write ups on current affairs.<br/><br/><font color=#C97547><big>JAI HIND</big></font>";

        // Html.fromHtml(String, int) exists only from API 24 (N), so older devices take the
        // single-argument form, which is deprecated from that level on. FROM_HTML_MODE_LEGACY
        // separates block elements with blank lines, the behaviour the older call had before N.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            biodata.setText(Html.fromHtml(bio, Html.FROM_HTML_MODE_LEGACY)); // for 24 api and more
        } else {
            biodata.setText(Html.fromHtml(bio)); // or for older api
        }

    }



    /**
     * Inflates the after_log menu, whose home item is handled below; returning true makes the menu
     * show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar
        getMenuInflater().inflate(R.menu.after_log, menu);
        return true;
    }

    /**
     * Home is the app's own R.id.home, an item of after_log, or the action bar's up button,
     * android.R.id.home.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
            case R.id.home:
                // Starts a new AdminMenuActivity on top of the back stack without finishing this
                // screen, so pressing Back from the admin menu returns here.
                Intent i = new Intent(this, AdminMenuActivity.class);
                startActivity(i);
                return true;
            default:
                // Any other item falls through to the framework's default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
