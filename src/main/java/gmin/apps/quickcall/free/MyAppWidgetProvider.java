/*
 * Drives a home-screen widget with one settings button and nine numbered call slots, all
 * configured from the package-named SharedPreferences file. onUpdate reads each slot's label,
 * phone string, enabled flag, the show-labels flag and the run state, then builds one RemoteViews
 * and pushes it to every widget id. Each active slot's click sends a broadcast back to this
 * provider carrying its own action string. onReceive turns those broadcasts into activity
 * launches: the settings action opens AppConfigActivity, and a call action opens FireCallPopupAct
 * with the slot number. The run state gates both sides: onUpdate wires call slots only when it is
 * 1, and onReceive drops call actions when it is 0.
 */
package gmin.apps.quickcall.free;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

/**
 * Works as its own click target: the PendingIntents built in onUpdate are explicit broadcasts to
 * this class, so every tap comes back through onReceive before any activity starts.
 */
public class MyAppWidgetProvider extends AppWidgetProvider {

    /**
     * These action strings are both written into the click intents in onUpdate and compared in
     * onReceive, so a value changed here changes both sides together.
     */
    public static String actionConfig = "ActionCfg";
    public static String actionCall1 = "ActionCn1";
    public static String actionCall2 = "ActionCn2";
    public static String actionCall3 = "ActionCn3";
    public static String actionCall4 = "ActionCn4";
    public static String actionCall5 = "ActionCn5";
    public static String actionCall6 = "ActionCn6";
    public static String actionCall7 = "ActionCn7";
    public static String actionCall8 = "ActionCn8";
    public static String actionCall9 = "ActionCn9";
    private final boolean compactMode = false;

    /**
     * With labels shown, the bottom padding is 0 so the icon sits right on its label. Without
     * labels, the left padding is doubled and the bottom gets the default. For example, if
     * default_v_padding resolves to 4 px, the result is (8,4,4,4) without labels and (4,4,4,0)
     * with them.
     */
    private void setButtonPadding(Context context, RemoteViews views, boolean showLabels, int id) {
        int leftPadding, topPadding, rightPadding, bottomPadding;
        if (!showLabels) {
            leftPadding = 2 * context.getResources().getDimensionPixelSize(R.dimen.default_v_padding);
            topPadding = context.getResources().getDimensionPixelSize(R.dimen.default_v_padding);
            rightPadding = context.getResources().getDimensionPixelSize(R.dimen.default_v_padding);
            bottomPadding = context.getResources().getDimensionPixelSize(R.dimen.default_v_padding);
        } else {
            leftPadding = context.getResources().getDimensionPixelSize(R.dimen.default_v_padding);
            topPadding = context.getResources().getDimensionPixelSize(R.dimen.default_v_padding);
            rightPadding = context.getResources().getDimensionPixelSize(R.dimen.default_v_padding);
            bottomPadding = 0;
        }
        views.setViewPadding(id, leftPadding, topPadding, rightPadding, bottomPadding);
    }

    /**
     * Returns -1 when the key was never stored. That value is neither 0 nor 1, so onReceive does
     * not block call actions for it, while onUpdate shows every slot as off.
     */
    private int getRunState(Context context) {
        SharedPreferences myPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return myPref.getInt(context.getString(R.string.shPref_runState), -1);
    }

    /**
     * A slot's container is shown only when its stored int is exactly 1. A missing key reads as 0
     * and hides the slot. This method only changes the given RemoteViews, so the caller must still
     * push them to the widget manager.
     */
    private void updateCallButtons(Context context, SharedPreferences myPref, RemoteViews views) {
        if (myPref.getInt(context.getString(R.string.shPref_cn1_enabled), 0) == 1)
            views.setViewVisibility(R.id.cn1_ll, View.VISIBLE);
        else
            views.setViewVisibility(R.id.cn1_ll,View.GONE);

        if (myPref.getInt(context.getString(R.string.shPref_cn2_enabled), 0) == 1)
            views.setViewVisibility(R.id.cn2_ll, View.VISIBLE);
        else
            views.setViewVisibility(R.id.cn2_ll,View.GONE);

        if (myPref.getInt(context.getString(R.string.shPref_cn3_enabled), 0) == 1)
            views.setViewVisibility(R.id.cn3_ll, View.VISIBLE);
        else
            views.setViewVisibility(R.id.cn3_ll,View.GONE);

        if (myPref.getInt(context.getString(R.string.shPref_cn4_enabled), 0) == 1)
            views.setViewVisibility(R.id.cn4_ll, View.VISIBLE);
        else
            views.setViewVisibility(R.id.cn4_ll,View.GONE);

        if (myPref.getInt(context.getString(R.string.shPref_cn5_enabled), 0) == 1)
            views.setViewVisibility(R.id.cn5_ll, View.VISIBLE);
        else
            views.setViewVisibility(R.id.cn5_ll,View.GONE);

        if (myPref.getInt(context.getString(R.string.shPref_cn6_enabled), 0) == 1)
            views.setViewVisibility(R.id.cn6_ll, View.VISIBLE);
        else
            views.setViewVisibility(R.id.cn6_ll,View.GONE);

        if (myPref.getInt(context.getString(R.string.shPref_cn7_enabled), 0) == 1)
            views.setViewVisibility(R.id.cn7_ll, View.VISIBLE);
        else
            views.setViewVisibility(R.id.cn7_ll,View.GONE);

        if (myPref.getInt(context.getString(R.string.shPref_cn8_enabled), 0) == 1)
            views.setViewVisibility(R.id.cn8_ll, View.VISIBLE);
        else
            views.setViewVisibility(R.id.cn8_ll,View.GONE);

        if (myPref.getInt(context.getString(R.string.shPref_cn9_enabled), 0) == 1)
            views.setViewVisibility(R.id.cn9_ll, View.VISIBLE);
        else
            views.setViewVisibility(R.id.cn9_ll,View.GONE);

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        // Uses the same preferences file as getRunState and onUpdate, so all three see the same
        // slot settings.
        SharedPreferences myPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.main_widget);
        updateCallButtons(context,myPref,views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calls the base class first so the standard widget broadcasts, such as update requests,
        // are still sent to onUpdate. The custom actions below are handled after that.
        super.onReceive(context, intent);

        // A stored run state of exactly 0 swallows any of the nine call actions, while the
        // settings action still passes through. Under -1 or 1, call actions go on to the chain
        // below.
        if (getRunState(context) == 0 && (intent.getAction().equals(actionCall1) || intent.getAction().equals(actionCall2) || intent.getAction().equals(actionCall3) || intent.getAction().equals(actionCall4) || intent.getAction().equals(actionCall5) || intent.getAction().equals(actionCall6) || intent.getAction().equals(actionCall7) || intent.getAction().equals(actionCall8) || intent.getAction().equals(actionCall9)))
            return;
        Intent myIntent;
        // Maps the action to a target activity. For call slots, the int extra "c" carries the slot
        // number, so ActionCn4 becomes FireCallPopupAct with c=4.
        if (intent.getAction().equals(actionConfig))
            myIntent = new Intent(context, AppConfigActivity.class);
        else if (intent.getAction().equals(actionCall1)) {
            // FireCallPopupAct is expected to read "c" to know which slot was tapped. The key and
            // the values 1 to 9 must match what that activity reads.
            myIntent = new Intent(context, FireCallPopupAct.class);
            myIntent.putExtra("c", 1);
        } else if (intent.getAction().equals(actionCall2)) {
            myIntent = new Intent(context, FireCallPopupAct.class);
            myIntent.putExtra("c", 2);
        } else if (intent.getAction().equals(actionCall3)) {
            myIntent = new Intent(context, FireCallPopupAct.class);
            myIntent.putExtra("c", 3);
        } else if (intent.getAction().equals(actionCall4)) {
            myIntent = new Intent(context, FireCallPopupAct.class);
            myIntent.putExtra("c", 4);
        } else if (intent.getAction().equals(actionCall5)) {
            myIntent = new Intent(context, FireCallPopupAct.class);
            myIntent.putExtra("c", 5);
        } else if (intent.getAction().equals(actionCall6)) {
            myIntent = new Intent(context, FireCallPopupAct.class);
            myIntent.putExtra("c", 6);
        } else if (intent.getAction().equals(actionCall7)) {
            myIntent = new Intent(context, FireCallPopupAct.class);
            myIntent.putExtra("c", 7);
        } else if (intent.getAction().equals(actionCall8)) {
            myIntent = new Intent(context, FireCallPopupAct.class);
            myIntent.putExtra("c", 8);
        } else if (intent.getAction().equals(actionCall9)) {
            myIntent = new Intent(context, FireCallPopupAct.class);
            myIntent.putExtra("c", 9);
        } else
            return;

        // A receiver's Context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // one from here. FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward
        // by clearing the activities above it.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(myIntent);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        SharedPreferences myPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        Intent intent;

        // A single RemoteViews is built and applied to every id in appWidgetIds, so all placed
        // copies of the widget show the same state.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.main_widget);


        intent = new Intent(context, MyAppWidgetProvider.class);
        intent.setAction(actionConfig);
        // Every PendingIntent in this method uses request code 0 and flags 0. They stay distinct
        // only because their intents differ by action string, so giving two slots the same action
        // would make them share one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.cfg_iv, pendingIntent);

        // A slot whose name was never saved shows "..." as its label.
        views.setTextViewText(R.id.cn1_name_tv, myPref.getString(context.getString(R.string.shPref_cn1_name), "..."));
        views.setTextViewText(R.id.cn2_name_tv, myPref.getString(context.getString(R.string.shPref_cn2_name), "..."));
        views.setTextViewText(R.id.cn3_name_tv, myPref.getString(context.getString(R.string.shPref_cn3_name), "..."));
        views.setTextViewText(R.id.cn4_name_tv, myPref.getString(context.getString(R.string.shPref_cn4_name), "..."));
        views.setTextViewText(R.id.cn5_name_tv, myPref.getString(context.getString(R.string.shPref_cn5_name), "..."));
        views.setTextViewText(R.id.cn6_name_tv, myPref.getString(context.getString(R.string.shPref_cn6_name), "..."));
        views.setTextViewText(R.id.cn7_name_tv, myPref.getString(context.getString(R.string.shPref_cn7_name), "..."));
        views.setTextViewText(R.id.cn8_name_tv, myPref.getString(context.getString(R.string.shPref_cn8_name), "..."));
        views.setTextViewText(R.id.cn9_name_tv, myPref.getString(context.getString(R.string.shPref_cn9_name), "..."));


        // Defaults to true, so labels show until the preference is stored as false. The same key
        // and default are read again at the label-visibility step, keeping padding and labels in
        // agreement.
        boolean showLabels = myPref.getBoolean(context.getString(R.string.shPref_showBtnLabels), true);
        // A slot becomes clickable with its numbered icon only when the run state is exactly 1 and
        // its phone string is non-empty. Otherwise it gets the cn_off icon and no click intent is
        // set on it here. getRunState re-reads preferences for each slot.
        if (getRunState(context) == 1 && (!myPref.getString(context.getString(R.string.shPref_cn1_tel), "").isEmpty())) {
            intent = new Intent(context, MyAppWidgetProvider.class);
            intent.setAction(actionCall1);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.cn1_ll, pendingIntent);
            views.setImageViewResource(R.id.cn1_name_iv,R.drawable.cn1);
        } else
            views.setImageViewResource(R.id.cn1_name_iv,R.drawable.cn_off);
        // Padding is applied whether the slot is active or off, so both icon states line up the
        // same way.
        setButtonPadding(context, views, showLabels, R.id.cn1_name_iv);


        // Slots 2 to 9 repeat the slot 1 pattern, each with its own preference keys, action
        // string, numbered drawable and view ids. A change to one slot's logic has to be made in
        // all nine blocks.
        if (getRunState(context) == 1 && (!myPref.getString(context.getString(R.string.shPref_cn2_tel), "").isEmpty())) {
            intent = new Intent(context, MyAppWidgetProvider.class);
            intent.setAction(actionCall2);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.cn2_ll, pendingIntent);
            views.setImageViewResource(R.id.cn2_name_iv,R.drawable.cn2);
        } else
            views.setImageViewResource(R.id.cn2_name_iv,R.drawable.cn_off);
        setButtonPadding(context, views, showLabels, R.id.cn2_name_iv);


        if (getRunState(context) == 1 && (!myPref.getString(context.getString(R.string.shPref_cn3_tel), "").isEmpty())) {
            intent = new Intent(context, MyAppWidgetProvider.class);
            intent.setAction(actionCall3);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.cn3_ll, pendingIntent);
            views.setImageViewResource(R.id.cn3_name_iv,R.drawable.cn3);
        } else
            views.setImageViewResource(R.id.cn3_name_iv,R.drawable.cn_off);
        setButtonPadding(context, views, showLabels, R.id.cn3_name_iv);


        if (getRunState(context) == 1 && (!myPref.getString(context.getString(R.string.shPref_cn4_tel), "").isEmpty())) {
            intent = new Intent(context, MyAppWidgetProvider.class);
            intent.setAction(actionCall4);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.cn4_ll, pendingIntent);
            views.setImageViewResource(R.id.cn4_name_iv,R.drawable.cn4);
        } else
            views.setImageViewResource(R.id.cn4_name_iv,R.drawable.cn_off);
        setButtonPadding(context, views, showLabels, R.id.cn4_name_iv);


        if (getRunState(context) == 1 && (!myPref.getString(context.getString(R.string.shPref_cn5_tel), "").isEmpty())) {
            intent = new Intent(context, MyAppWidgetProvider.class);
            intent.setAction(actionCall5);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.cn5_ll, pendingIntent);
            views.setImageViewResource(R.id.cn5_name_iv,R.drawable.cn5);
        } else
            views.setImageViewResource(R.id.cn5_name_iv,R.drawable.cn_off);
        setButtonPadding(context, views, showLabels, R.id.cn5_name_iv);


        if (getRunState(context) == 1 && (!myPref.getString(context.getString(R.string.shPref_cn6_tel), "").isEmpty())) {
            intent = new Intent(context, MyAppWidgetProvider.class);
            intent.setAction(actionCall6);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.cn6_ll, pendingIntent);
            views.setImageViewResource(R.id.cn6_name_iv,R.drawable.cn6);
        } else
            views.setImageViewResource(R.id.cn6_name_iv,R.drawable.cn_off);
        setButtonPadding(context, views, showLabels, R.id.cn6_name_iv);

        // Slot 7 uses the same run-state and non-empty phone check. A slot whose phone string is
        // empty stays greyed even when it is enabled and visible.
        if (getRunState(context) == 1 && (!myPref.getString(context.getString(R.string.shPref_cn7_tel), "").isEmpty())) {
            intent = new Intent(context, MyAppWidgetProvider.class);
            intent.setAction(actionCall7);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.cn7_ll, pendingIntent);
            views.setImageViewResource(R.id.cn7_name_iv,R.drawable.cn7);
        } else
            views.setImageViewResource(R.id.cn7_name_iv,R.drawable.cn_off);
        setButtonPadding(context, views, showLabels, R.id.cn7_name_iv);


        if (getRunState(context) == 1 && (!myPref.getString(context.getString(R.string.shPref_cn8_tel), "").isEmpty())) {
            intent = new Intent(context, MyAppWidgetProvider.class);
            intent.setAction(actionCall8);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.cn8_ll, pendingIntent);
            views.setImageViewResource(R.id.cn8_name_iv,R.drawable.cn8);
        } else
            views.setImageViewResource(R.id.cn8_name_iv,R.drawable.cn_off);
        setButtonPadding(context, views, showLabels, R.id.cn8_name_iv);


        // Slot 9 is the last slot wired. Its container id cn9_ll is what updateCallButtons later
        // shows or hides.
        if (getRunState(context) == 1 && (!myPref.getString(context.getString(R.string.shPref_cn9_tel), "").isEmpty())) {
            intent = new Intent(context, MyAppWidgetProvider.class);
            intent.setAction(actionCall9);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.cn9_ll, pendingIntent);
            views.setImageViewResource(R.id.cn9_name_iv,R.drawable.cn9);
        } else
            views.setImageViewResource(R.id.cn9_name_iv,R.drawable.cn_off);
        setButtonPadding(context, views, showLabels, R.id.cn9_name_iv);


        // All nine name text views are hidden or shown together. Hiding them is what makes the
        // no-label padding from setButtonPadding take effect visually.
        if (!myPref.getBoolean(context.getString(R.string.shPref_showBtnLabels), true)) {
            views.setViewVisibility(R.id.cn1_name_tv, View.GONE);
            views.setViewVisibility(R.id.cn2_name_tv, View.GONE);
            views.setViewVisibility(R.id.cn3_name_tv, View.GONE);
            views.setViewVisibility(R.id.cn4_name_tv, View.GONE);
            views.setViewVisibility(R.id.cn5_name_tv, View.GONE);
            views.setViewVisibility(R.id.cn6_name_tv, View.GONE);
            views.setViewVisibility(R.id.cn7_name_tv, View.GONE);
            views.setViewVisibility(R.id.cn8_name_tv, View.GONE);
            views.setViewVisibility(R.id.cn9_name_tv, View.GONE);
        } else {
            views.setViewVisibility(R.id.cn1_name_tv, View.VISIBLE);
            views.setViewVisibility(R.id.cn2_name_tv, View.VISIBLE);
            views.setViewVisibility(R.id.cn3_name_tv, View.VISIBLE);
            views.setViewVisibility(R.id.cn4_name_tv, View.VISIBLE);
            views.setViewVisibility(R.id.cn5_name_tv, View.VISIBLE);
            views.setViewVisibility(R.id.cn6_name_tv, View.VISIBLE);
            views.setViewVisibility(R.id.cn7_name_tv, View.VISIBLE);
            views.setViewVisibility(R.id.cn8_name_tv, View.VISIBLE);
            views.setViewVisibility(R.id.cn9_name_tv, View.VISIBLE);
        }

        // Slot visibility is applied after wiring, so the two settings are independent. A slot
        // with a phone string but an enabled value other than 1 is wired yet hidden, while an
        // enabled slot without a phone string is visible but shows cn_off.
        updateCallButtons(context,myPref,views);
        // Tell the AppWidgetManager to perform an update on the current app widget

        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    @Override
    public IBinder peekService(Context context, Intent intent) {
        return super.peekService(context, intent);
    }

}
