/*
 * Drives the app end to end inside one Robolectric test. start prepares the device, shows the
 * launcher activity and then keeps calling follow. follow advances the main looper and passes each
 * started activity, service start, scheduled job and shown SurfaceView to show, startService,
 * runJob and createSurfaces. The activity on top is current, and the ones it covers sit on the
 * below stack, which back unwinds when a screen finishes. print dumps the top screen once per
 * change, guarded by printed. tap, type, script, reactScript, push and openNotification act on
 * what is shown. The nested shadows and Tv change how Robolectric models the device.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import org.conscrypt.Conscrypt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.calletro.componentsapp.DeviceStore;
import com.calletro.componentsapp.ManifestProviders;
import com.calletro.genericapp.androidTv.TelevisionUiMode;

import standin.backend.BackendStandIn;

/**
 * Starts the app the way its users do, with the backend stand-in answering its hosts:
 * {@code mvn -q test -Dtest=Launch [-Dtv=true] [-Dlink=<deep link>] [-Dtaps=<text or id>,...]}.
 * {@code -Dpush="<alert>|<deep link>|<big picture url>;..."} delivers pushes at the main screen; the tap {@code notification} opens the first one shown.
 * With -Dtv=true the device is a TV from the process's start (a television configuration, UiModeManager in television mode) and the
 * LEANBACK_LAUNCHER starts.
 * Installs the manifest's providers, plays any stream the app hands the media player (-DmediaSeconds long), creates the surfaces of
 * shown SurfaceViews, creates and starts the services the app starts and runs the jobs it schedules,
 * follows every activity the app starts until the main screen (or the linked one) shows (or -DlaunchTimeout seconds pass), then
 * makes the taps (a view's text or id; type:<field id or hint>=<text> types into a text field); prints each screen's visible text with positions and the notifications shown, and writes target/screenshots/NN-Name.png.
 */
@RunWith(Launch.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Launch.Jobs.class, Launch.DevicePlayer.class, Launch.DeviceVideoView.class})
public class Launch {

    // arrived tests whether this space-separated list contains the current activity's simple class
    // name.
    private static final String MAIN_SCREENS = "GenericMainFragmentActivity TvMainActivity";
    // The activity on top. It is null until the first show, then set only by show and back.
    private Activity current;
    // The activities covered by current, most recent first. show pushes the old current and back
    // pops it.
    private final java.util.ArrayDeque<Activity> below = new java.util.ArrayDeque<>();
    // Counts printed screens to number the PNG files.
    private int screens;
    // Keeps print from dumping the same screen twice. It is cleared when a new screen shows, when
    // back runs and after each tap.
    private boolean printed;
    // Services already created, by class name, so a second start reaches the existing instance
    // instead of creating another.
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    // SurfaceViews whose surfaces were already created. View keeps Object's identity equality, so
    // each view instance counts once.
    private final Set<View> surfaces = new HashSet<>();

    @Test
    public void start() throws Exception {
        // Stopped in finally, so a failing launch still shuts the backend down.
        BackendStandIn backend = BackendStandIn.startLocal(Conscrypt.newProvider());
        try {
            File[] old = new File("target/screenshots").listFiles();
            // listFiles gives null when the folder doesn't exist yet, and the loop condition
            // allows for that.
            for (int i = 0; old != null && i < old.length; i++) old[i].delete();
            Application app = RuntimeEnvironment.getApplication(); // Robolectric starts it with no preferences: a first run
            // A fixed device id, so every run reports the same id.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f2a3b4c5d6e7f");
            ManifestProviders.install(app); // as Android does when the process starts
            DeviceStore.install(app); // the device's app store answers billing
            ShadowMediaPlayer.setMediaInfoProvider(source -> { // the device plays any stream it is given, for a minute or -DmediaSeconds
                System.out.println("Launch: the media player plays " + ReflectionHelpers.getField(source, "dataSource"));
                // The duration is in milliseconds: the default of 60 gives 60000 ms.
                return new ShadowMediaPlayer.MediaInfo(1000 * Integer.getInteger("mediaSeconds", 60), 0);
            });
            // The category asked for depends on whether the running test is Tv, which Runner puts
            // in place when -Dtv=true.
            Intent launch = new Intent(Intent.ACTION_MAIN).setPackage(app.getPackageName())
                    .addCategory(this instanceof Tv ? Intent.CATEGORY_LEANBACK_LAUNCHER : Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
            if (launchers.isEmpty()) throw new AssertionError("The manifest names no launcher activity");
            // When several launcher activities match, the first resolved one is used.
            String launcher = launchers.get(0).activityInfo.name;
            String link = System.getProperty("link", "");
            // Either intent is sent explicitly to the launcher class, so a deep link always opens
            // through the launcher activity.
            Intent first = link.isEmpty() ? launch : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            show(first.setClassName(app, launcher));
            long end = System.currentTimeMillis() + 1000L * Long.getLong("launchTimeout", 60);
            // Polls in 500 ms steps until arrived is true or the deadline set just above passes.
            while (!arrived(link, launcher) && System.currentTimeMillis() < end) {
                follow(500);
            }
            // A further 3 s lets the screen reached finish loading before the pushes and the first
            // dump.
            follow(3000);
            push(System.getProperty("push", ""));
            print();
            // Checked after print, so the screen reached at the timeout is still dumped before the
            // test fails.
            if (!arrived(link, launcher)) {
                throw new AssertionError("Launch: no main or linked screen after " + Long.getLong("launchTimeout", 60) + " s");
            }
            // Splits on commas that are not followed by a ')' before any '(', which keeps script
            // arguments together: 'js:app.run(a,b),OK' gives 'js:app.run(a,b)' and 'OK'.
            for (String tap : System.getProperty("taps", "").split(",(?![^(]*\\))")) {
                if (tap.trim().isEmpty()) continue;
                if (tap.trim().equals("notification")) openNotification(); else tap(tap.trim());
                follow(3000);
                // Cleared so the screen after each tap is printed and numbered, even when the same
                // activity is still on top.
                printed = false;
                print();
            }
        } finally {
            backend.stop();
        }
    }

    /** At the main screen, or with a link at the first screen past the launcher. */
    private boolean arrived(String link, String launcher) {
        // Without a link, only a main screen counts. With a link, any activity other than the
        // launcher counts.
        return MAIN_SCREENS.contains(current.getClass().getSimpleName())
                || !link.isEmpty() && !current.getClass().getName().equals(launcher);
    }

    /** Runs the main looper for about ms milliseconds, showing each activity the app starts meanwhile. */
    private void follow(long ms) throws Exception {
        // Each step runs 50 ms of looper time and also sleeps 50 ms of real time, so threads
        // outside the looper also make progress. follow(500) is about ten steps.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // Surfaces are checked on every step, so views shown later also get their surfaces
            // created.
            createSurfaces(current.getWindow().getDecorView());
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // The outgoing screen is printed before the new one replaces it.
                print();
                show(next);
            }
            // A finished screen is replaced by the one below it. The last remaining screen stays
            // even if it is finishing.
            if (current.isFinishing() && !below.isEmpty()) back();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // At most one service start is handled per step; any others wait for the following
            // steps.
            if (service != null) startService(service);
            JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
            // runJob cancels each job before running it, so a job runs once per scheduling and not
            // on every step.
            for (JobInfo job : scheduler.getAllPendingJobs()) runJob(scheduler, job);
        }
    }

    /** Runs a job now, as Android does: binds its JobService, starts the job and hands it the work enqueued with it. */
    private void runJob(JobScheduler scheduler, JobInfo job) throws Exception {
        // Cancelling first removes the job from the pending list that follow reads.
        scheduler.cancel(job.getId());
        System.out.println("Launch: running job " + job.getId() + " of " + job.getService().getClassName());
        // The service is only created, not started. The job reaches it through its binder.
        Service service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(Service.class)).create().get();
        // Answers the service's callbacks. dequeueWork takes the next item from the shared
        // Jobs.work queue (null once it is empty), boolean calls answer true, and all other calls
        // return null. The queue is shared by all jobs, so a job receives whatever work is queued,
        // whichever job enqueued it.
        IJobCallback callback = (IJobCallback) Proxy.newProxyInstance(IJobCallback.class.getClassLoader(), new Class<?>[]{IJobCallback.class},
                (proxy, method, args) -> method.getName().equals("dequeueWork") ? Jobs.work.poll() : method.getReturnType() == boolean.class ? true : null);
        Binder binder = new Binder();
        // attachInterface makes queryLocalInterface return the proxy, so Stub.asInterface on this
        // binder inside the service gets the proxy directly and the calls stay in-process.
        binder.attachInterface(callback, IJobCallback.class.getName());
        // The job id and extras come from the JobInfo; the remaining parameters are left null or
        // false.
        IJobService.Stub.asInterface(service.onBind(new Intent())).startJob(new JobParameters(binder, null, job.getId(),
                job.getExtras(), null, null, 0, false, false, false, null, null, null));
    }

    /** A device's media player answers 0 as the duration of a player with no source yet (Robolectric's throws). */
    @Implements(MediaPlayer.class)
    public static class DevicePlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected int getDuration() {
            return getMediaInfo() == null ? 0 : super.getDuration();
        }
    }

    /** A device's video view plays its stream on the media player (Robolectric's keeps the stream only). */
    @Implements(VideoView.class)
    public static class DeviceVideoView extends ShadowSurfaceView {
    }

    /** The job scheduler keeps the work enqueued with a job (Robolectric's keeps the job only). */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so work enqueued through any scheduler instance reaches runJob. The concurrent
         * queue lets enqueuing and dequeuing threads work without a lock.
         */
        static final Queue<JobWorkItem> work = new ConcurrentLinkedQueue<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item);
            // The item is recorded and the job is still scheduled as usual, so follow sees it as
            // pending.
            return super.enqueue(job, item);
        }
    }

    /** Creates the surface of each shown SurfaceView once, as the window manager does. */
    private void createSurfaces(View view) {
        // Only shown views are added, so a hidden view is picked up once it shows. add returns
        // false for a view already seen, which prevents a second creation.
        if (view instanceof SurfaceView && view.isShown() && surfaces.add(view)) {
            // The callback list is copied because a callback may register or remove callbacks
            // while it is being called.
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(((SurfaceView) view).getHolder());
            }
        }
        // Recurses through every child, so SurfaceViews are found at any depth.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) createSurfaces(((ViewGroup) view).getChildAt(i));
    }

    /** Creates the service once, as Android does, and hands it each start. */
    private void startService(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo target = app.getPackageManager().resolveService(intent, 0);
        // An explicit component wins; otherwise the name comes from resolving the intent.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : target != null ? target.serviceInfo.name : null;
        // Starts that resolve to another package's service, or to no service, are only logged.
        if (name == null || target != null && !app.getPackageName().equals(target.serviceInfo.packageName)) {
            System.out.println("Launch: the app starts " + intent + ", which no service of the app handles");
            return;
        }
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            System.out.println("Launch: creating service " + name);
            // The service is built with its first intent and created once; later starts reuse it.
            service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            services.put(name, service);
        }
        // Each start delivers the new intent through onStartCommand.
        service.withIntent(intent).startCommand(0, services.size());
    }

    private void show(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        // The same resolution as for services: the explicit component first, otherwise the
        // resolved activity.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : target != null ? target.activityInfo.name : null;
        // An intent that no activity of the app handles, such as one meant for another app, is
        // logged with its extras, and the current screen stays.
        if (name == null) {
            StringBuilder extras = new StringBuilder();
            for (String key : intent.getExtras() == null ? java.util.Collections.<String>emptySet() : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                // Arrays print their elements, and newlines are flattened so each extra stays on
                // one line.
                extras.append("\n  extra ").append(key).append(" = ")
                        .append(value instanceof Object[] ? java.util.Arrays.toString((Object[]) value) : String.valueOf(value).replace('\n', ' '));
            }
            System.out.println("Launch: the app starts " + intent + ", which no activity of the app handles" + extras);
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // An activity that resolves but whose class can't be loaded fails the run at once.
            throw new AssertionError("Launch: activity " + name + " is not in the build", e);
        }
        System.out.println("Launch: starting " + name + " with " + intent);
        if (current != null) below.push(current);
        // setup takes the activity through create, start and resume until it is visible.
        current = Robolectric.buildActivity(type, intent).setup().get();
        printed = false;
        // Runs whatever the new activity posted during setup before follow continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As Android does when a screen finishes: the screen below it shows again and gets its result. */
    private void back() {
        Activity done = current;
        while (!below.isEmpty() && (current == done || current.isFinishing())) current = below.pop();
        System.out.println("Launch: " + done.getClass().getName() + " finished; back to " + current.getClass().getName());
        printed = false;
        try {
            // The finished activity's own intent is passed as the request, with its result code
            // and result data, as when it returns to its caller.
            shadowOf(current).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started without a request code: no result
        }
    }

    /** Prints the visible text (and web view pages) of the current screen (and of a dialog or toast over it) with positions (px) and writes its PNG. */
    private void print() throws Exception {
        if (printed) return;
        printed = true;
        View decor = current.getWindow().getDecorView();
        // NN is the two-digit screen count: the third screen, showing MainActivity, is
        // 03-MainActivity.png. The count rises even when no PNG can be drawn.
        File png = new File("target/screenshots", String.format("%02d-%s.png", ++screens, current.getClass().getSimpleName()));
        System.out.println("== Screen " + screens + ": " + current.getClass().getName() + " (" + png + ")");
        // A decor view that is not yet laid out has zero size, so no image is written, but the
        // text is still printed.
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap)); // a drawn frame, as on a device: settling views (an opening drawer) end where they go
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        printText(decor);
        // Only the most recent dialog is checked, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            printText(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        // Notifications are read from the NotificationManager of the current activity's context.
        for (Notification notification : shadowOf((NotificationManager) current.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("  notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    private void printText(View view) {
        // Hidden views and their whole subtrees are skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            // Prints the position on screen and the size in px, the text on one line, and the id
            // name when the view has an id, for example '[32,180 296x48] Sign in (id/login)'.
            System.out.printf("  [%d,%d %dx%d] %s%s%n", at[0], at[1], view.getWidth(), view.getHeight(),
                    ((TextView) view).getText().toString().replace('\n', ' '), view.getId() > 0 ? "  (id/" + idName(view) + ")" : "");
        }
        if (view instanceof WebView && ((WebView) view).getUrl() != null) System.out.println("  web view: " + ((WebView) view).getUrl());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printText(((ViewGroup) view).getChildAt(i));
        }
    }

    // The resource entry name of the view's id. An id with no entry, such as a generated one,
    // prints as its number.
    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return Integer.toString(view.getId());
        }
    }

    /** Clicks the shown view with this id name or visible text (an item of a list, or the nearest clickable view). */
    private void tap(String what) throws Exception {
        // 'back' presses the system back. If that finishes the screen, the next follow returns to
        // the screen below.
        if (what.equals("back")) {
            System.out.println("Launch: back");
            current.onBackPressed();
            return;
        }
        // These prefixes hand the rest of the tap to script, reactScript or type.
        if (what.startsWith("js:")) {
            script(what.substring(3));
            return;
        }
        if (what.startsWith("rn:")) {
            reactScript(what.substring(3));
            return;
        }
        if (what.startsWith("type:")) {
            type(what.substring(5));
            return;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first because it covers the screen. The screen is searched
        // only when the dialog has no match.
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), what) : null;
        if (view == null) view = find(current.getWindow().getDecorView(), what);
        if (view == null) throw new AssertionError("Launch: nothing shown matches tap '" + what + "'");
        System.out.println("Launch: tap " + what);
        if (view instanceof EditText) view.requestFocus(); // a touch focuses a text field
        // Walks up from the match to the first ancestor that is clickable, or that is a row of an
        // AdapterView. A row gets an item click with its position and id instead. Clickable is
        // checked first, so a clickable row clicks itself. When neither is found, the matched view
        // is clicked directly.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /** Types "field=text" into the shown text field with this id name or hint, as a keyboard does. */
    private void type(String what) {
        // An '=' is required. The field is what comes before the first '=' and the text is
        // everything after it, so 'query=a=b' types 'a=b' into query.
        String field = what.substring(0, what.indexOf('=')), text = what.substring(what.indexOf('=') + 1);
        // Only the current screen is searched, not a dialog.
        View view = find(current.getWindow().getDecorView(), field);
        if (!(view instanceof EditText)) throw new AssertionError("Launch: no text field shown matches '" + field + "'");
        System.out.println("Launch: type " + text + " into " + field);
        ((EditText) view).setText(text);
    }

    /**
     * Does what a page's script does with "name.method(args)": the shown web view calls the JavaScript interface the app added
     * under that name, and only methods annotated @JavascriptInterface, as Android's WebView does since API 17.
     */
    private void script(String call) throws Exception {
        android.webkit.WebView web = findType(current.getWindow().getDecorView(), android.webkit.WebView.class);
        // The interface name ends at the first '.' and the method name at the first '(':
        // 'app.open(x)' calls open on the interface named app.
        int dot = call.indexOf('.'), open = call.indexOf('(');
        Object target = web == null ? null : shadowOf(web).getJavascriptInterface(call.substring(0, dot));
        if (target == null) throw new AssertionError("Launch: no web view with interface " + call.substring(0, dot));
        // The first public method with that name is taken, whatever its parameters.
        for (java.lang.reflect.Method method : target.getClass().getMethods()) {
            if (method.getName().equals(call.substring(dot + 1, open))) {
                System.out.println("Launch: the page calls " + call);
                if (!method.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                    System.out.println("Launch: the web view refuses " + method.getName() + ": it is not annotated @JavascriptInterface");
                    return;
                }
                // Arguments are split on commas into at most as many strings as the method has
                // parameters, so 'app.open(a,b,c)' on a two-parameter method passes 'a' and 'b,c'.
                // Every argument is passed as a String.
                method.invoke(target, (Object[]) call.substring(open + 1, call.length() - 1).split(",", method.getParameterCount()));
                return;
            }
        }
        throw new AssertionError("Launch: " + target.getClass().getName() + " has no method " + call);
    }

    /**
     * Does what a React Native screen's script does with "Module.method({json})" (the React Native stand-in runs no JS): the shown
     * React view's instance calls its native module of that name, a @ReactMethod, with the object as a map; the promise's answer is printed.
     */
    private void reactScript(String call) throws Exception {
        com.facebook.react.ReactRootView root = findType(current.getWindow().getDecorView(), com.facebook.react.ReactRootView.class);
        int dot = call.indexOf('.'), open = call.indexOf('(');
        // The context is null until the React instance has started, and that case is reported as
        // no module found.
        com.facebook.react.bridge.ReactContext context = root == null ? null : root.getReactInstanceManager().getCurrentReactContext();
        Object module = context == null ? null : context.getCatalystInstance().getNativeModule(call.substring(0, dot));
        if (module == null) throw new AssertionError("Launch: no React view with native module " + call.substring(0, dot));
        org.json.JSONObject json = new org.json.JSONObject(call.substring(open + 1, call.length() - 1));
        com.facebook.react.bridge.WritableMap map = com.facebook.react.bridge.Arguments.createMap();
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            // Booleans stay booleans and every number becomes a double, so 3 becomes 3.0. Anything
            // else, nested objects and arrays included, is passed as its string form.
            if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
            else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
            else map.putString(key, value.toString());
        }
        for (java.lang.reflect.Method method : module.getClass().getMethods()) {
            if (method.getName().equals(call.substring(dot + 1, open)) && method.isAnnotationPresent(com.facebook.react.bridge.ReactMethod.class)) {
                System.out.println("Launch: the React screen calls " + call.substring(0, open));
                // The module method is called with the map and with a promise that only prints how
                // it settles.
                method.invoke(module, map, new com.facebook.react.bridge.Promise() {
                    public void resolve(Object value) { System.out.println("Launch: the promise resolves " + value); }
                    public void reject(String code, String message) { System.out.println("Launch: the promise rejects " + message); }
                    public void reject(Throwable reason) { System.out.println("Launch: the promise rejects " + reason); }
                });
                return;
            }
        }
        throw new AssertionError("Launch: " + module.getClass().getName() + " has no @ReactMethod " + call);
    }

    private static <T extends View> T findType(View view, Class<T> type) {
        // Searches depth-first, each parent before its children, and returns the first shown
        // instance found, or null.
        if (type.isInstance(view) && view.isShown()) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = findType(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View view, String what) {
        if (!view.isShown()) return null;
        // Each view is checked before its children: first the id's entry name exactly, then the
        // trimmed text ignoring case, then an EditText's hint ignoring case. The first match in
        // depth-first order wins, so a matching parent beats its children.
        if (view.getId() > 0 && what.equals(idName(view))) return view;
        if (view instanceof TextView && what.equalsIgnoreCase(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof EditText && ((EditText) view).getHint() != null && what.equalsIgnoreCase(((EditText) view).getHint().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), what);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Delivers each push "alert|link|big picture url" as the push server does, through the Urban Airship library (its worker thread). */
    private void push(String pushes) throws Exception {
        if (pushes.isEmpty()) return;
        // Printing the notification factory's class shows which factory will build the
        // notifications for the pushes.
        System.out.println("Launch: Urban Airship has taken off, its notification factory: "
                + com.urbanairship.UAirship.shared().getPushManager().getNotificationFactory().getClass().getName());
        for (String push : pushes.split(";")) {
            // Appending '||' and splitting with limit -1 guarantee at least three parts. 'Hi'
            // gives 'Hi', '', ''. 'Hi|L|P' gives 'Hi', 'L', 'P' plus two empty parts, which are
            // ignored.
            String[] part = (push + "||").split("\\|", -1);
            android.os.Bundle bundle = new android.os.Bundle();
            // An empty alert part sends no alert extra at all.
            if (!part[0].isEmpty()) bundle.putString(com.urbanairship.push.PushMessage.EXTRA_ALERT, part[0]);
            // The link goes under the '^d' action, even when it is empty.
            bundle.putString(com.urbanairship.push.PushMessage.EXTRA_ACTIONS, new org.json.JSONObject().put("^d", part[1]).toString());
            bundle.putString(com.urbanairship.push.PushMessage.EXTRA_STYLE,
                    new org.json.JSONObject().put("type", "custom_image").put("big_picture", part[2]).toString());
            System.out.println("Launch: the push server delivers " + push);
            // Each push is delivered on its own thread, which is joined before the next push, so
            // pushes arrive one at a time and in order.
            Thread worker = new Thread(() -> com.urbanairship.UAirship.shared().getPushManager().deliverPush(new com.urbanairship.push.PushMessage(bundle)));
            worker.start();
            worker.join();
        }
        Application app = RuntimeEnvironment.getApplication();
        // Lists each active notification with its small icon's entry name, the big picture's size
        // if there is one, and the intent its content PendingIntent holds.
        for (android.service.notification.StatusBarNotification shown : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            Notification n = shown.getNotification();
            Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
            System.out.println("Launch: notification " + shown.getId() + " (icon " + app.getResources().getResourceEntryName(n.getSmallIcon().getResId())
                    + ", big picture " + (picture == null ? "none" : picture.getWidth() + "x" + picture.getHeight()) + ") opens " + shadowOf(n.contentIntent).getSavedIntent());
        }
    }

    /** Opens the first notification shown, as Android does: sends its content intent, cancels it if auto-cancel, waits for the screen it opens. */
    private void openNotification() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Needs at least one notification shown: indexing [0] of an empty array throws.
        android.service.notification.StatusBarNotification shown = manager.getActiveNotifications()[0];
        System.out.println("Launch: open notification " + shown.getId() + ": " + shadowOf(shown.getNotification().contentIntent).getSavedIntent().getExtras());
        // Sending the content intent records an activity start, which follow then shows.
        shown.getNotification().contentIntent.send();
        // Auto-cancel is applied by hand, as the system does when a notification is tapped.
        if ((shown.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(shown.getTag(), shown.getId());
        follow(500);
        Activity opened = current;
        // Waits up to 60 s for follow to put a different activity on top.
        for (long end = System.currentTimeMillis() + 60000; current == opened && System.currentTimeMillis() < end; ) follow(500);
    }

    /** Runs Launch on the TV with -Dtv=true. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            // Passing Tv in place of the test class makes Robolectric read Tv's configuration, so
            // the television qualifiers and shadow apply from the process's start.
            super(Boolean.getBoolean("tv") ? Tv.class : testClass);
        }
    }

    /** The TV: a television screen from the process's start, whose UiModeManager reports television mode. */
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = TelevisionUiMode.class)
    public static class Tv extends Launch {
    }
}
