package app.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.Choreographer;

import app.settings.prefs.Scene;
import app.util.FpsCounter;
import app.util.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives scene updates from a fixed-rate timer or from Choreographer vsync callbacks. In
 * continuous mode it paces the frames itself inside onDrawFrame.
 */
public class FrameRenderer implements GLSurfaceView.Renderer, RenderHost,
        Choreographer.FrameCallback {

    static final String TAG = FrameRenderer.class.getSimpleName();

    int width, height;
    Scene scene;

    protected ScheduledExecutorService timer;
    protected GLSurfaceView surfaceView;
    boolean surfaceReady = false;
    /**
     * A targetFps of exactly 61 selects Choreographer. Any other value uses the timer when
     * rendering is not continuous.
     */
    protected double targetFps = 60; // 60.0 timer, 61.0 Choreographer
    /**
     * Fixed from the initial targetFps, e.g. 60 gives about 0.01667 s. Only setTargetFps changes
     * it later.
     */
    protected double frameInterval = 1.0 / targetFps;

    // Renderizado continuo
    private boolean renderContinuously = true /* 60fps is default mode*/;

    // Alternativa con Choreographer

    boolean frameCallbackPosted = false;

    private Choreographer choreographer;
    private HandlerThread renderThread;
    private Handler renderHandler;
    private long startTime;
    // Duracion del ultimo frame del Choreographer
    double frameDelta = (1.0/targetFps);
    long lastFrameNanos = 0;
    boolean running = false;
    long lastDrawMillis = SystemClock.elapsedRealtime();
    Context context;
    SceneProvider host;
    FpsCounter fpsCounter;

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Choreographer.getInstance needs a thread with a Looper, so it is fetched on a dedicated
     * HandlerThread where its callbacks then run.
     */
    public FrameRenderer(Context context, SceneProvider host, boolean enableLogs)
    {
        this.host = host;
        this.context = context;
        Logger.enabled = enableLogs;
        fpsCounter = new FpsCounter(enableLogs);

        if(renderThread == null)
            try
            {
                renderThread = new HandlerThread(TAG);
                renderThread.start();

                // Associate a handler with this thread.
                renderHandler = new Handler(renderThread.getLooper());

                renderHandler.post(new Runnable() {
                    @Override public void run() {
                        initChoreographer();
                    }
                });

            }
            catch (Exception e)
            {}
    }

    /**
     * Setting 61 also turns continuous rendering off so startRendering can take the Choreographer
     * path. Other values never turn it back on.
     */
    public void setTargetFps(int targetFps) {
        this.targetFps = targetFps;
        this.frameInterval = 1.0 / targetFps;
        if (this.targetFps == 61.0)
            renderContinuously = false;
    }

    public void setSurfaceView(GLSurfaceView surfaceView)
    {
        this.surfaceView = surfaceView;
    }

    /**
     * Only RENDERMODE_CONTINUOUSLY selects self-paced rendering. Any other value selects the timer
     * or Choreographer.
     */
    public void setRenderMode(int renderMode) {
        Logger.debug("setRenderMode mRenderContinuously:" + (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY));
        this.renderContinuously = renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY;

    }

    /**
     * Frame limit on: continuous rendering, paced here at targetFps. The timer or Choreographer
     * stops at once; a start would find nothing more to do.
     */
    @Override
    public void enableFrameLimit() {
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        stopRendering();
    }

    /**
     * Frame limit off: the timer or Choreographer asks for each frame. Rendering restarts so the
     * change takes effect at once.
     */
    @Override
    public void disableFrameLimit() {
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        stopRendering();
        startRendering();
    }

    /**
     * A limit of 0 follows vsync, which is the 61 marker of setTargetFps.
     */
    @Override
    public void setFrameLimit(int fps) {
        setTargetFps(fps == 0 ? 61 : fps);
        stopRendering();
        startRendering();
    }

    double frameCostAvg = 0;
    double sleepCompensation = 0;

    synchronized void startTimer()
    {
        Logger.debug("Activamos timer");
        // The period is truncated to whole milliseconds, e.g. 60 fps gives 16 ms, which is 62.5
        // requests per second.
        timer = Executors.newScheduledThreadPool(1);
        timer.scheduleAtFixedRate(new RenderTask(),
                0,
                ((long) (1000.0 / targetFps)), TimeUnit.MILLISECONDS);
    }

    private class RenderTask implements Runnable {
        @Override public void run()
        {
            // GLSurfaceView.requestRender may be called from this timer thread.
            if(surfaceView != null)
                surfaceView.requestRender();
        }
    }

    // Runs on the render handler thread. The lock it shares with startRendering and
    // stopRendering keeps a start on another thread from starting a second timer meanwhile.
    public synchronized void initChoreographer() {
        // If onResume ran before this task, startRendering saw no Choreographer and started a
        // timer. Restarting here switches to the Choreographer path.
        this.choreographer = Choreographer.getInstance();
        if(running)
        {
            stopRendering();
            startRendering();
        }
    }

    @Override
    public void doFrame(long frameNanos)
    {
        // The first callback after a start leaves frameDelta at the 1/60 seed set in
        // startRendering.
        if (lastFrameNanos != 0) {
            // e.g. 16,666,667 ns between vsyncs gives 0.01667 s.
            frameDelta = (frameNanos-lastFrameNanos)/1000000000.0;
        }

        lastFrameNanos = frameNanos;

        if(surfaceView!=null) {
            surfaceView.requestRender(); // Appear on the screen in next frame the entities
        }
        // IMPORTANT: Call this another time to re-schedule callbacks because Android removes this after call it.
        choreographer.postFrameCallback(this);
    }

    public void release()
    {
        if (!renderContinuously)
            stopRendering();

        try
        {
            if (renderHandler != null)
            {
                renderHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            if (choreographer != null)
                            {
                                choreographer.removeFrameCallback(FrameRenderer.this);
                                choreographer = null;
                            }
                        }
                        catch (Exception e)
                        {}
                        try
                        {
                            // Clean up
                            if (renderThread != null)
                                renderThread.quit();
                        } catch (Exception e)
                        {}
                    }
                });
            }
        } catch (Exception e)
        {}

        // join returns only after the posted task has quit the looper. That way the callback
        // removal has run before the scene is released.
        try
        {
            if (renderThread != null)
                renderThread.join();
        } catch (Exception e)
        {}

        try
        {
            if (this.scene != null)
            {
                this.scene.release();
            }
        } catch (Exception ex)
        {}
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    public void onPause() {
        this.running = false;
        Logger.debug("onPause");
        stopRendering();
    }

    public void onResume() {
        // Must be set before startRendering, which returns early while running is false.
        this.running = true;
        Logger.debug("onResume");
        startRendering();
        if(scene != null)
            this.scene.onResume();
    }

    public synchronized void startRendering() {
        if(!this.running)
            return;

        Logger.debug("func startRendering() mRenderContinuously:" + this.renderContinuously);
        startTime = SystemClock.elapsedRealtime();
        lastDrawMillis = startTime;

        // In continuous mode neither a timer nor a frame callback is started here.
        if (!renderContinuously) {
            // The Choreographer path needs both the instance from initChoreographer and the 61
            // marker. Otherwise a timer is used.
            if (choreographer != null && targetFps == 61) {

                if (timer != null) {
                    Logger.debug("mTimer.shutdownNow()");
                    timer.shutdownNow();
                    timer = null;
                }

                renderHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Guards against posting twice when starts repeat. The flag is read and
                        // written only on the render thread.
                        if (!frameCallbackPosted) {
                            frameCallbackPosted = true;
                            lastFrameNanos = 0;
                            frameDelta = 1.0 / 60.0;
                            Logger.debug("startRendering mChoreographer.postFrameCallback ");
                            try {
                                // >>> We want to post a callback (doFrame) on sync pulse
                                choreographer.removeFrameCallback(FrameRenderer.this);
                                choreographer.postFrameCallback(FrameRenderer.this);
                            } catch (Exception e) {
                                try {
                                    choreographer.removeFrameCallback(FrameRenderer.this);
                                } catch (Exception e1) {
                                }
                                // If posting fails, rendering falls back to the timer.
                                frameCallbackPosted = false;
                                startTimer();
                            }
                        } else {
                            Logger.debug("Llamada duplicada");
                        }
                    }
                });
            } else if (timer == null) {
                Logger.debug("enableTimer()");
                startTimer();
            }
        }
    }

    @Override
    public boolean isPreview() {
        return host.isPreview();
    }

    /**
     * Returns true only when a timer was stopped. Choreographer removal is posted and happens
     * later on the render thread.
     */
    public synchronized boolean stopRendering()
    {
        Logger.debug("stopRendering()");
        if (choreographer != null) {
            try {
                renderHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            choreographer.removeFrameCallback(FrameRenderer.this);
                            frameCallbackPosted = false;
                        } catch (Exception e) { }
                    }
                });
            }
            catch (Exception e)
            {}
        }

        if (this.timer != null)
        {
            this.timer.shutdownNow();
            this.timer = null;
            return true;
        }
        return false;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // scene stays null until onSurfaceCreated has built it, so no update runs before then.
        if(!surfaceReady)
            return;
        long currTime = SystemClock.elapsedRealtime();
        double deltaTime = (currTime-lastDrawMillis)/1000.0;
        if(renderContinuously)
        {
            // The step is capped at 0.1 s and never shorter than frameInterval
            double dt = deltaTime + frameCostAvg;
            // e.g. with frameInterval 0.0167, dt 0.005 gives 0.0167, dt 0.03 stays 0.03 and dt
            // 0.25 gives 0.1. If frameInterval exceeds 0.1, frameInterval wins.
            double dtFinal = frameInterval < (dt > 0.1 ? 0.1 : dt) ? (dt > 0.1 ? 0.1 : dt) : frameInterval;

            host.update(dtFinal);
            scene.update(dtFinal);
            fpsCounter.update(dtFinal);

            // running average of the time spent in the update
            frameCostAvg *= 0.9;
            // Weight 0.1, e.g. an average of 0.004 and a new cost of 0.014 give 0.005.
            frameCostAvg += 0.1 * ((SystemClock.elapsedRealtime() - currTime)/1000.0);

            deltaTime = (SystemClock.elapsedRealtime() - lastDrawMillis)/1000.0;

            // sleepCompensation averages dtFinal minus the real elapsed time after sleeping. It
            // goes negative when sleeps overshoot.
            if(deltaTime < dtFinal)
            {
                // sleep in 1 ms steps until the step has elapsed
                while(deltaTime < dtFinal)
                {
                    int sleepMillis = (int)(1000.0*(dtFinal - deltaTime));
                    try
                    {
                        // With sleepCompensation at -0.002 the loop stops once 2 ms or less
                        // remain. It also stops at 1 ms or less.
                        if(sleepMillis <= -sleepCompensation*1000.0 || sleepMillis <= 1) // well, sleep method are not accurate.
                            break;
                        Thread.sleep(1);
                    }
                    catch(Exception e)
                    {}
                    deltaTime = (SystemClock.elapsedRealtime() - lastDrawMillis)/1000.0;
                }

                // media de lo que queda entre el tiempo transcurrido y dt
                sleepCompensation = 0.9*sleepCompensation + 0.1*(dtFinal - (SystemClock.elapsedRealtime() - lastDrawMillis)/1000.0);
            }
            else
            {
                // Decays toward 0 while no sleep is needed.
                sleepCompensation *= 0.9;
            }

            // Taken after the sleep so the next delta is measured from the end of this frame's
            // pacing.
            lastDrawMillis = SystemClock.elapsedRealtime();
        }
        else
        {
            // This mode measures from the start of this call and does no pacing.
            lastDrawMillis = currTime;
            if (choreographer != null) {
                // Deltas up to 15% over the vsync interval count as one vsync. With frameDelta
                // 0.01667 the limit is 0.01917: 0.019 becomes 0.01667, while 0.02 is kept.
                double frameCostFix = 1.15;
                deltaTime = (deltaTime <= frameDelta * frameCostFix) ? frameDelta : deltaTime;
            }

            // A long stall advances the scene by at most 0.1 s.
            deltaTime = deltaTime > 0.1 ? 0.1 : deltaTime;
            host.update(deltaTime);

            scene.update(deltaTime);
            fpsCounter.update(deltaTime);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height =  height;

        if (this.scene != null)
            this.scene.onSurfaceChanged();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        System.out.println("onSurfaceCreated");
        // Surface was created.
        if (this.scene == null)
        {
            // The scene is created once. Later onSurfaceCreated calls only reach
            // onSurfaceRecreated.
            this.scene = this.host.createScene();
            this.scene.init();

            this.host.onSceneCreated();
            // Set only after init and onSceneCreated; onDrawFrame skips updates until then.
            surfaceReady = true;

        }
        else
        {
            scene.onSurfaceRecreated();
        }
    }
}
