/*
 * Groups Android view and formatting helpers: animations, color darkening and tinting, resource
 * lookups keyed by team and position codes, label shortening, ordinals, relative times, status bar
 * colour, menu refresh state and clickable text spans. The helpers are stateless except for a
 * cached first-open flag that isFirstOpen loads from preferences once and setFirstOpen overwrites
 * in memory. setStatusBarColor uses darkenColor, and linkText delegates to linkSubstring.
 */
package app.draft;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import com.joshclemm.android.ralvelio.R;

import java.lang.reflect.Field;

public abstract class ViewUtils {
    /**
     * Null until the first isFirstOpen call loads it from preferences; after that the in-memory
     * value is the one that counts.
     */
    private static Boolean alreadyOpen = null;

    /**
     * Creates an AnimationSet that fades in and slides up into place
     */
    public static AnimationSet createFadeSlideAnimation() {
        // Passing true makes both child animations share the set's interpolator.
        AnimationSet finalAnimSet = new AnimationSet(true);
        Animation fadeAnim = new AlphaAnimation(0.0f, 1.0f);
        fadeAnim.setDuration(800);
        finalAnimSet.addAnimation(fadeAnim);
        // Starts one full view-height below its place (Y of 1.0 relative to itself) and slides to
        // 0, finishing 200 ms before the 800 ms fade does.
        Animation slideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideAnim.setDuration(600);
        finalAnimSet.addAnimation(slideAnim);
        return finalAnimSet;
    }

    /**
     * Darkens a given color
     *
     * @param color    color to be darkened
     * @param fraction scalar from 0 to 1 that each color channel is multiplied by
     */
    public static int darkenColor(int color, float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);
        // Each channel is scaled and truncated, e.g. 128 * 0.5 = 64; Math.max clamps negative
        // results to 0, and alpha is kept unchanged.
        red = Math.max((int) (red * fraction), 0);
        green = Math.max((int) (green * fraction), 0);
        blue = Math.max((int) (blue * fraction), 0);
        return Color.argb(alpha, red, green, blue);
    }

    public static int teamBackgroundResource(String team) {
        if ("HOU".equals(team)) {
            return R.drawable.bg_texans;
        } else if ("IND".equals(team)) {
            return R.drawable.bg_colts3;
        } else if ("JAC".equals(team)) {
            return R.drawable.bg_jags2;
        } else if ("TB".equals(team)) {
            return R.drawable.bg_bucs2;
        } else if ("MIN".equals(team)) {
            return R.drawable.bg_vikings4;
        } else if ("GB".equals(team)) {
            return R.drawable.bg_packers2;
        } else if ("CHI".equals(team)) {
            return R.drawable.bg_bears2;
        } else if ("DET".equals(team)) {
            return R.drawable.bg_lions;
        } else if ("LV".equals(team)) {
            return R.drawable.bg_raiders2;
        } else if ("KC".equals(team)) {
            return R.drawable.bg_chiefs4;
        } else if ("LAC".equals(team)) {
            return R.drawable.bg_chargers;
        } else if ("DEN".equals(team)) {
            return R.drawable.bg_broncos2;
        } else if ("SEA".equals(team)) {
            return R.drawable.bg_seahawks;
        } else if ("SF".equals(team)) {
            return R.drawable.bg_niners4;
        } else if ("LAR".equals(team)) {
            return R.drawable.bg_rams;
        } else if ("ARI".equals(team)) {
            return R.drawable.bg_cards;
        } else if ("PHI".equals(team)) {
            return R.drawable.bg_eagles2;
        } else if ("DAL".equals(team)) {
            return R.drawable.bg_cowboys2;
        } else if ("NYG".equals(team)) {
            return R.drawable.bg_giants2;
        } else if ("WAS".equals(team)) {
            return R.drawable.bg_skins2;
        } else if ("TEN".equals(team)) {
            return R.drawable.bg_titans3;
        } else if ("ATL".equals(team)) {
            return R.drawable.bg_falcons3;
        } else if ("CAR".equals(team)) {
            return R.drawable.bg_panthers3;
        } else if ("NO".equals(team)) {
            return R.drawable.bg_saints2;
        } else if ("NE".equals(team)) {
            return R.drawable.bg_pats3;
        } else if ("BUF".equals(team)) {
            return R.drawable.bg_bills2;
        } else if ("NYJ".equals(team)) {
            return R.drawable.bg_jets2;
        } else if ("MIA".equals(team)) {
            return R.drawable.bg_dolphins;
        } else if ("CLE".equals(team)) {
            return R.drawable.bg_browns3;
        } else if ("PIT".equals(team)) {
            return R.drawable.bg_steelers3;
        } else if ("BAL".equals(team)) {
            return R.drawable.bg_ravens;
        } else if ("CIN".equals(team)) {
            return R.drawable.bg_bengals2;
        } else {
            // Any unmatched code, including null, reuses the DET background.
            return R.drawable.bg_lions;
        }
    }

    public static String ordinalSuffix(int value) {
        // 11, 12 and 13 take "th" even though they end in 1, 2 and 3, e.g. 112 gives "112th" while
        // 21 gives "21st"; Java's remainder keeps the sign, so negative values take "th".
        int lastTwoDigits = value % 100;
        if (lastTwoDigits >= 11 && lastTwoDigits <= 13) {
            return value + "th";
        }
        switch (value % 10) {
            case 1:
                return value + "st";
            case 2:
                return value + "nd";
            case 3:
                return value + "rd";
            default:
                return value + "th";
        }
    }

    public static CharSequence relativeTimeSpan(long timeSeconds) {
        // Converts epoch seconds to milliseconds and formats relative to now, in abbreviated form
        // with minutes as the smallest unit.
        return DateUtils.getRelativeTimeSpanString(timeSeconds * 1000, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
    }

    public static int positionColorResource(String position) {
        if ("QB".equals(position)) {
            return R.color.qb;
        } else if ("RB".equals(position)) {
            return R.color.rb;
        } else if ("WR".equals(position)) {
            return R.color.wr;
        } else if ("TE".equals(position)) {
            return R.color.te;
        } else if ("DEF".equals(position)) {
            return R.color.def;
        } else if ("K".equals(position)) {
            return R.color.k;
        } else if ("DL".equals(position)) {
            return R.color.dl;
        } else if ("LB".equals(position)) {
            return R.color.lb;
        } else if ("DB".equals(position)) {
            return R.color.db;
        } else {
            // Unknown or null positions get a neutral gray.
            return R.color.soft_gray;
        }
    }

    public static String shortenInjuryStatus(String injury) {
        if ("Out".equals(injury)) {
            return "Out";
        } else if ("Doubtful".equals(injury)) {
            return "Doubt";
        } else if ("Questionable".equals(injury)) {
            return "Ques";
        } else if ("Probable".equals(injury)) {
            return "Prob";
        } else if ("Suspended".equals(injury)) {
            return "Susp";
        } else {
            // Unrecognised statuses and null pass through unchanged.
            return injury;
        }
    }

    public static String shortenRankingName(String rank) {
        // The labels match those handled by SortComparators.applySort; labels without a short
        // form, such as ECR or Tiers, come back as given.
        if ("Average Draft Position (ADP)".equals(rank)) {
            return "ADP";
        } else if ("Value Over Replacement (VOR)".equals(rank)) {
            return "VOR";
        } else if ("Risk Adjusted VOR (Safe Picks)".equals(rank)) {
            return "Safe Picks";
        } else if ("High Risk / High Ceiling (Sleepers)".equals(rank)) {
            return "Sleepers";
        } else if ("High Risk / Low Upside (Busts)".equals(rank)) {
            return "Busts";
        } else if ("Projected Points".equals(rank)) {
            return "Pts";
        } else if ("Ceiling Points".equals(rank)) {
            return "Ceil";
        } else if ("Default Consensus Rankings (CR)".equals(rank)) {
            return "CR";
        } else if ("Personal Rankings (PR)".equals(rank)) {
            return "Personal";
        } else if ("Points Dropoff".equals(rank)) {
            return "Dropoff";
        } else if ("Name A to Z".equals(rank)) {
            return "A \u279E Z";
        } else if ("Name Z to A".equals(rank)) {
            return "Z \u279E A";
        } else {
            return rank;
        }
    }

    public static Drawable tintDrawable(Context context, int drawable, int color) {
        Drawable tintedDrawable = context.getDrawable(drawable);
        // SRC_IN draws the colour only where the drawable is opaque, so its shape is kept and its
        // own colours are replaced.
        tintedDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return tintedDrawable;
    }

    public static Drawable tintDrawableFromResources(Context context, int drawable, int color) {
        // Here color is a colour resource id, resolved to an ARGB int before tinting.
        int colorInt = context.getResources().getColor(color);
        return tintDrawable(context, drawable, colorInt);
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to a fixed placeholder when the package lookup fails.
            return "0.0.0";
        }
    }

    public static boolean isLargeScreen(Context context) {
        Configuration config = context.getResources().getConfiguration();
        boolean isLargeDevice = false;

        try {
            // The field is read by reflection; any failure leaves the result false, and a smallest
            // width of 600 dp or more counts as large.
            Field secondScreenWidth = config.getClass().getDeclaredField("smallestScreenWidthDp");
            int w = secondScreenWidth.getInt(config);
            if (w >= 600) {
                isLargeDevice = true;
            }
        } catch (Exception ignored) {
            // ignored
        }

        return isLargeDevice;
    }

    public static boolean isFirstOpen(Context context) {
        if (ViewUtils.alreadyOpen == null) {
            // Reads the "alreadyOpen" key, defaulting to true when it was never stored, and keeps
            // the result for every later call.
            ViewUtils.alreadyOpen = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("alreadyOpen", true);
        }
        return ViewUtils.alreadyOpen;
    }

    public static void setFirstOpen(boolean firstOpen) {
        // Changes only the cached value; nothing is written to preferences.
        ViewUtils.alreadyOpen = firstOpen;
    }

    public static void setRefreshVisible(Menu menu, boolean isVisible) {
        if (menu == null) {
            return;
        }
        // Does nothing when the menu has no refresh item.
        MenuItem refresh = menu.findItem(R.id.menu_refresh);
        if (refresh != null) {
            if (isVisible) {
                refresh.setVisible(true);
                // While visible, the refresh item is replaced by a progress layout; hiding it
                // clears that action view again.
                MenuItemCompat.setActionView(refresh, R.layout.actionbar_indeterminate_progress);
            } else {
                refresh.setVisible(false);
                MenuItemCompat.setActionView(refresh, null);
            }
        }
    }

    public static void setStatusBarColor(Activity activity, int color, float darkenFactor) {
        Window window = activity.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // finally change the color
        if (darkenFactor != 0) {
            color = ViewUtils.darkenColor(color, darkenFactor);
        }
        // A darkenFactor of 0 means no darkening, since scaling by 0 would turn every channel
        // black; e.g. 0.8 scales each channel to 80%.
        window.setStatusBarColor(color);
    }

    public static void linkText(Activity activity, String word, TextView textView, ClickableSpan onClickParam) {
        // The whole text is the link, since the substring and the full string are the same.
        ViewUtils.linkSubstring(activity, word, word, textView, onClickParam);
    }

    public static void linkSubstring(Activity activity, String substring, String fullString, TextView textView,
                                     ClickableSpan onClickParam) {
        SpannableString ss = new SpannableString(fullString);
        // Only the first occurrence is linked; substring must occur in fullString, because indexOf
        // returns -1 otherwise and setSpan rejects the negative start.
        int startIndex = fullString.indexOf(substring);
        int endIndex = startIndex + substring.length();
        ss.setSpan(onClickParam, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        // ClickableSpan receives taps only with a LinkMovementMethod, which is installed once and
        // only when the view allows clickable links.
        if (!(textView.getMovementMethod() instanceof LinkMovementMethod) && textView.getLinksClickable()) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
