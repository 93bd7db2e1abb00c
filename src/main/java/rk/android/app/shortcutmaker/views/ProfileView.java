/*
 * Profile footer that inflates view_profile into itself, shows a version label and wires two icon
 * buttons to open fixed external links. Each constructor stores the context and calls initView,
 * which finds the children, sets the text and attaches the click listeners.
 */
package rk.android.app.shortcutmaker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.utils.Utils;

public class ProfileView extends LinearLayout {

    Context context;
    AttributeSet attrs;
    int styleAttr;

    ImageView twitter, telegram;
    TextView version;

    public ProfileView(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        this.initView();
    }

    public ProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attrs = attrs;
        this.styleAttr = defStyleAttr;
        this.initView();
    }

    private void initView() {
        // Must run before the findViewById calls, which only see children once they are inflated.
        inflate(this.context, R.layout.view_profile, this);

        this.version = findViewById(R.id.versionText);
        this.twitter = findViewById(R.id.button_twitter);
        this.telegram = findViewById(R.id.button_telegram);

        // The text is built from the localized label, then a space, then the hard-coded version
        // number.
        version.setText(context.getString(R.string.profile_version));
        version.append(" ");
        version.append("4.2.4");

        // Each lambda captures its own local URL and passes it with the context to Utils.openLink
        // on every click.
        String telegram_url = "https://t.me/example_channel";
        this.telegram.setOnClickListener((v) -> Utils.openLink(context, telegram_url));
        String twitter_url = "https://twitter.com/example_user";
        this.twitter.setOnClickListener((v) -> Utils.openLink(context, twitter_url));

    }

}
