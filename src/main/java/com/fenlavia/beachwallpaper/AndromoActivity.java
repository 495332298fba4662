/*
 * Gives every screen one creation order and one Up behaviour. onCreate lets the subclass set its
 * layout first, then, where the subclass enables the toolbar, installs it as the action bar with
 * Up shown as isParentReachable says. A tap on Up asks ParentNavigationHelper.findParent for the
 * first class in getParentClassNamesArray that loads and is not the current screen, starts it and
 * finishes this one; with no such class the tap goes to the default handling.
 */
package com.fenlavia.beachwallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the content view, the toolbar as action bar with Up towards the
 * parent screen, and the hook for delayed ad loading.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract void setContentView();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean isParentReachable();



    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The subclass layout must be in place before the toolbar is looked up, or findViewById
        // below finds no toolbar to install.
        setContentView();

        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(com.fenlavia.beachwallpaper.R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }



    protected void setToolbarTitle(int titleResId) {
        // Sets the activity title from a string resource; once the toolbar is the support action
        // bar, this is the title it shows.
        setTitle(titleResId);
    }



    /**
     * Called by the ad layer when a delayed ad load is due.
     */
    public void onDelayedAdLoad() {
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = ParentNavigationHelper.findParent(this);
            if (parent != null) {
                Intent intent = new Intent(this, parent);
                // With FLAG_ACTIVITY_CLEAR_TOP, if the parent already runs in this task the
                // screens above it are closed rather than a further copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing here removes this screen even when the parent was not in the back
                // stack, so Up never leaves it behind.
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Tells whether a screen has a parent to go up to: a class named by
     * <code>getParentClassNamesArray()</code> that loads and is not the screen itself.
     */
    public static class ParentNavigationHelper {

        public boolean isReachable(AndromoActivity activity, String navigationStyle) {
            return findParent(activity) != null;
        }

        static Class<?> findParent(AndromoActivity activity) {

            // Names are tried in array order; one that does not load is skipped silently, as is
            // the screen's own class, so a list that begins with the current screen falls through
            // to the next entry.
            for (String name : activity.getParentClassNamesArray()) {
                try {
                    Class<?> parent = Class.forName(name);
                    if (parent != activity.getClass()) {
                        return parent;
                    }
                }
                catch (ClassNotFoundException e) {
                }
            }

            // Null when the array is empty or no entry qualifies; the Up tap then goes to the
            // superclass handling.
            return null;
        }

    }

}
