// Stand-in for the rate-dialog library: a real dialog with a RatingBar. a(Context) counts app
// launches; the dialog shows once the launches reach the builder's a(int); a rating of at least
// b(int) stars opens the app's store page.
package d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

public class e_2 {
    private static final String PREFS = "rate_dialog";
    private final a_2 options;

    private e_2(a_2 options) {
        this.options = options;
    }

    public static void a(Context context) {
        android.content.SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        p.edit().putInt("launches", p.getInt("launches", 0) + 1).apply();
    }

    public AlertDialog a(final Activity activity) {
        int launches = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("launches", 0);
        if (launches < options.launches) return null;
        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        // in a box of its own at its own width: at the dialog's width its stars would repeat past five
        FrameLayout box = new FrameLayout(activity);
        box.addView(ratingBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(options.title)
                .setView(box)
                .setCancelable(options.cancelable)
                .setNegativeButton("Later", null)
                .create();
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                if (!fromUser) return;
                if (rating >= options.storeStars) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        ratingBar.setProgressTintList(android.content.res.ColorStateList.valueOf(options.starColor));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(options.buttonColor);
        return dialog;
    }

    public static class a_2 {
        boolean cancelable = true;
        String title = "";
        int titleColor, starColor, buttonColor;
        int storeStars = 4;
        int launches = 0;

        public a_2 a(boolean cancelable) { this.cancelable = cancelable; return this; }
        public a_2 a(String title) { this.title = title; return this; }
        public a_2 c(int color) { titleColor = color; return this; }
        public a_2 d(int color) { starColor = color; return this; }
        public a_2 e(int color) { buttonColor = color; return this; }
        public a_2 b(int stars) { storeStars = stars; return this; }
        public a_2 a(int launches) { this.launches = launches; return this; }
        public e_2 a() { return new e_2(this); }
    }
}
