/*
 * Sink for prefetch requests; FrameDispatcher queues them, EmptyPrefetchHandle drops them.
 */
package lazy;

public interface PrefetchRequestSink {
   void enqueue(PrefetchRequest request);
}
