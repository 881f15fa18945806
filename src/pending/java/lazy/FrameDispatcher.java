/*
 * Runs queued prefetch requests in the idle time of UI frames. enqueue adds a request and posts
 * this object to the view once. run executes requests in order against a deadline one frame
 * interval after the last frame time. If work remains, run asks Choreographer for the next frame,
 * whose callback posts run again. start and stop gate the loop, and stop removes pending posts and
 * frame callbacks.
 */
package lazy;

import android.view.Choreographer;
import android.view.Display;
import android.view.View;

import runtime.RememberListener;
import vectors.NodeList;

public final class FrameDispatcher implements PrefetchRequestSink, RememberListener, Runnable, Choreographer.FrameCallback {
   public final Choreographer choreographer;
   public boolean posted;
   public boolean active;
   public long lastFrameTime;
   public final View view;
   /**
    * Static, so it is measured once, from the first view's display, and shared by all instances.
    */
   public static long frameIntervalNanos;
   public final NodeList requests = new NodeList(new PrefetchRequest[16]);

   public FrameDispatcher(View view) {
      this.view = view;
      this.choreographer = Choreographer.getInstance();
      if (frameIntervalNanos == 0L) {
         float refreshRate;
         measured: {
            Display display = view.getDisplay();
            // Edit mode, a detached view (null display) or a rate under 30 Hz falls back to 60 Hz.
            // At 60 Hz the interval is 1e9 / 60, giving 16,666,666 ns.
            if (!view.isInEditMode() && display != null) {
               refreshRate = display.getRefreshRate();
               if (refreshRate >= 30.0F) {
                  break measured;
               }
            }

            refreshRate = 60.0F;
         }

         frameIntervalNanos = (long)(1000000000 / refreshRate);
      }

   }

   @Override
	public void start() {
      this.active = true;
   }

   @Override
	public void onRelease() {
   }

   @Override
	public void stop() {
      this.active = false;
      this.view.removeCallbacks(this);
      this.choreographer.removeFrameCallback((Choreographer.FrameCallback)this);
   }

   @Override
	public void enqueue(PrefetchRequest request) {
      this.requests.add(request);
      // posted keeps at most one post outstanding, however many requests arrive before it runs.
      if (!this.posted) {
         this.posted = true;
         this.view.post((Runnable)this);
      }

   }

   @Override
	public void doFrame(long frameTimeNanos) {
      if (this.active) {
         this.lastFrameTime = frameTimeNanos;
         this.view.post((Runnable)this);
      }

   }

   @Override
	public void run() {
      NodeList requests = this.requests;
      // An empty queue, a stopped dispatcher, or a window that is not VISIBLE (0) just clears
      // posted without running anything.
      if (!requests.isEmpty() && this.posted && this.active && this.view.getWindowVisibility() == 0) {
         FrameDeadline deadline = new FrameDeadline(this.lastFrameTime + frameIntervalNanos);
         int pending = 0;

         while(requests.isNotEmpty() && pending == 0) {
            if (deadline.availableTimeNanos() > 0L) {
               Object[] content = requests.content;

               // false means the head request is done and is removed. true means it still has
               // work, so the loop stops and that same request resumes on the next frame. Having
               // no time left also stops the loop.
               if (!((PrefetchRequest)content[0]).execute(deadline)) {
                  requests.removeAt(0);
                  continue;
               }
            }

            pending = 1;
         }

         if (pending != 0) {
            this.choreographer.postFrameCallback((Choreographer.FrameCallback)this);
            return;
         }

         this.posted = false;
      } else {
         this.posted = false;
      }

   }
}
