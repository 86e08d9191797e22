/*
 * Reads render settings from SharedPreferences and pushes them into the scaler, the renderer and
 * the quality handler, while tracking whether a billing manager reports the app as unlocked.
 * Preference getters turn a key id into its string and take their fallback from a string resource
 * named after the key with a _defaultvalue suffix. onPreferenceChanged reacts to the resolution
 * and performance keys, and applyAllPreferences replays it for prefKeys and then for those two
 * keys. Purchase state is read in the constructor and re-checked by refreshPurchaseState and
 * onIabPreferencesUpdated. Purchases are requeried from billing at most once per two hours.
 */
package app.settings.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.render.FrameRenderer;
import app.render.RenderHost;
import app.render.upscale.AppResources;
import app.util.Logger;

import com.norlano.ui.billing.IabBaseManager;
import com.norlano.ui.billing.IabListener;
import com.norlano.ui.flavor.FlavorConfigBase;
import com.norlano.ui.preferences.PreferencesGetHelper;

public class GraphicsSettings implements IabListener {
    public SharedPreferences preferences;
    protected Context context;
    /**
     * Overwritten in the constructor with the billing manager's purchase state;
     * onIabPreferencesUpdated compares against it to detect lock changes.
     */
    protected boolean unlocked = true;
    protected Scene scaler;
    protected RenderHost renderer;
    protected int[] prefKeys;
    /**
     * Millisecond timestamp of the last purchase query, used by refreshPurchaseState to space out
     * requeries.
     */
    long lastQueryTime = 0;
    FlavorConfigBase flavorConfig;
    protected FrameRenderer qualityHandler;
    IabBaseManager billingManager;

    public static String getScreenQuality(Context context) {
        return getQualityForScreen(context, 1024, 768);

    }

    /**
     * Only the real display height decides the result: 0.5 * height is tested against qualityHigh,
     * then 0.6 * height against qualityMid.
     */
    public static String getQualityForScreen(Context context, int qualityHigh, int qualityMid) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        int realY = 0, realX = 0;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
            android.graphics.Point realSize = new android.graphics.Point();
            try {
                // From API 17 getRealSize reports the full display including system bars; older
                // versions use the metrics size instead.
                if (sdk >= 17) {
                    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(realSize);
                    realX = realSize.x;
                    realY = realSize.y;
                } else {
                    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
                    realX = displaymetrics.widthPixels;
                    realY = displaymetrics.heightPixels;

                }
            } catch (NoSuchMethodError e) {
                // Reached when getRealSize is absent at runtime, so the metrics size is used.
                Logger.info("error it can't work");
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
                realX = displaymetrics.widthPixels;
                realY = displaymetrics.heightPixels;
            }
        }
        // With 1024 and 768, a height of 2560 gives 1280 >= 1024, so "50"; 1440 gives 720, then
        // 864 >= 768, so "60"; 1080 gives "75", as does a height left at 0 below Honeycomb.
        return 0.5f * realY >= qualityHigh ? "50" : (0.6f * realY >= qualityMid ? "60" : "75");
    }


    /**
     * Falls back to 1 when the package lookup throws NameNotFoundException.
     */
    public static int getVersionCode(Context context) {
        int ret = 1;
        try {
            ret = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return ret;
    }

    /**
     * Creates the preference get helper and the billing manager.
     */

    public GraphicsSettings(Context context, SharedPreferences preferences, FrameRenderer qualityHandler, RenderHost renderer,
                            Scene scaler, FlavorConfigBase cfg) {
        // Delegates first, so the billing manager and purchase state exist before renderer and
        // scaler are set.
        this(context, preferences, qualityHandler, cfg);
        this.renderer = renderer;
        this.scaler = scaler;
    }

    /**
     * Leaves renderer and scaler null, so changes to the resolution or performance keys need the
     * six-argument constructor.
     */
    public GraphicsSettings(Context context, SharedPreferences preferences, FrameRenderer qualityHandler, FlavorConfigBase cfg) {
        flavorConfig = cfg;

        this.context = context;
        this.preferences = preferences;

        this.qualityHandler = qualityHandler;

        // createBillingManager is overridable and runs during construction, before any subclass
        // field initializers.
        this.billingManager = this.createBillingManager();

        this.billingManager.setSharedPreferences(this.preferences);
        this.unlocked = this.billingManager.checkPurchaseState();
        // Starts the two-hour requery window at construction time.
        lastQueryTime = System.currentTimeMillis();
        new PreferencesGetHelper(this.context, this.preferences);

    }


    /**
     * Example: a key whose entry name is pref_key_x resolves to the string id of
     * pref_key_x_defaultvalue; getIdentifier yields 0 when no such resource exists.
     */
    int getDefaultValueId(int preferenceKey) {
        return context.getResources().getIdentifier(context.getResources().getResourceEntryName(preferenceKey) + "_defaultvalue", "string",
                context.getPackageName());
    }

    protected IabBaseManager createBillingManager() {
        return new IabBaseManager();
    }


    /**
     * Applies a changed preference to the renderer.
     */
    public void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys are matched case-insensitively against their resource strings. Resolution is stored
        // as a percent string, so "75" sets a scale of 0.75.
        if (key.equalsIgnoreCase(context.getString(AppResources.pref_key_render_resolution))) {
            this.scaler.setResolutionScale(this.getFloatPrefDefault(AppResources.pref_key_render_resolution) / 100f);
            this.getIntPrefDefault(AppResources.pref_key_graphicsperformance);
            this.getIntPrefDefault(AppResources.pref_key_render_resolution);

        } else if (key.equalsIgnoreCase(context.getString(AppResources.pref_key_graphicsperformance))) {
            int performance = this.getIntPrefDefault(AppResources.pref_key_graphicsperformance);
            this.getIntPrefDefault(AppResources.pref_key_render_resolution);
            // A performance value of 61 removes the frame limit; any other value keeps it on, and
            // in both cases the value becomes the target fps.
            if (performance == 61) {
                renderer.disableFrameLimit();
                renderer.setFrameLimit(0);
            } else {
                renderer.enableFrameLimit();
            }

            this.qualityHandler.setTargetFps(performance);
        } else if (key.equalsIgnoreCase(context.getString(AppResources.key_pref_check_purchase_state))) {


        }
    }

    protected boolean getBooleanPref(int key, int defaultValueKey) {
        // The default comes from a string resource, and Boolean.valueOf yields true only for
        // "true", ignoring case.
        return this.preferences.getBoolean(context.getString(key), Boolean.valueOf(context.getString(defaultValueKey)));
    }

    protected float getFloatPref(int key, int defaultValueKey) {
        return this.preferences.getFloat(context.getString(key), Float.valueOf(context.getString(defaultValueKey)));
    }

    public boolean isTrialLocked() {
        // Locked only in the free flavor while the purchase state is false.
        return this.flavorConfig.isFreeVersion() && !this.unlocked;
    }

    protected boolean getBooleanPrefDefault(int key) {
        return this.getBooleanPref(key, this.getDefaultValueId(key));
    }

    protected float getFloatPrefDefault(int key) {
        // Values are stored as strings and parsed, so non-numeric text throws
        // NumberFormatException.
        return Float.valueOf(this.getStringPref(key, this.getDefaultValueId(key)));
    }

    protected String getStringPref(int key, int keyDefaultValue) {
        return this.preferences.getString(context.getString(key), context.getString(keyDefaultValue));
    }

    public void dispose() {
        try {
            // Exceptions from dispose are swallowed, and the null field then makes
            // refreshPurchaseState a no-op.
            if (this.billingManager != null) this.billingManager.dispose();
            this.billingManager = null;
        } catch (Exception e) {

        }
    }

    public void onStart() {

    }

    protected int getIntPrefDefault(int key) {
        return Integer.valueOf(this.getStringPref(key, this.getDefaultValueId(key)));

    }

    public void refreshPurchaseState() {
        if (this.billingManager != null) {
            this.onIabPreferencesUpdated();

            // Two hours is 7,200,000 ms. State is re-checked on every call, but purchases are
            // requeried only after that gap.
            if ((System.currentTimeMillis() - lastQueryTime) > (1000l * 60 * 60 * 2)) {
                lastQueryTime = System.currentTimeMillis();
                this.billingManager.requeryPurchases();
            }
        }
    }

    public void applyAllPreferences() {
        // prefKeys must be non-null before this runs.
        for (int count = 0; count < this.prefKeys.length; count++)
            this.onPreferenceChanged(this.preferences, context.getString(this.prefKeys[count]));

        // Resolution and performance are applied last, even if prefKeys already listed them.
        this.onPreferenceChanged(preferences, context.getString(AppResources.pref_key_render_resolution));
        this.onPreferenceChanged(preferences, context.getString(AppResources.pref_key_graphicsperformance));
    }

    @Override
    public void onIabPreferencesUpdated() {
        boolean check = this.billingManager.checkPurchaseState();

        // Lock or unlock values are written only on a state change; an unchanged state writes
        // nothing.
        if (check && !this.unlocked) {
            this.billingManager.setUnLockedPreferencesValues();
        } else if (!check && this.unlocked) {
            this.billingManager.setLockedPreferencesValues();

        }
        this.unlocked = check;
    }

    @Override
    public void onIabPurchaseOk(String message) {


    }


    @Override
    public void onIabPurchaseNotLaunched() {

    }


    @Override
    public void onIabPurchaseNotOK(IabListener.ResponseCode resp) {
    }

    @Override
    public void onIabPromocodeVerified(boolean isOk) {

    }
}
