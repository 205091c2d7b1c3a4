/*
 * Runs queued items through a single consumer on a background thread that is started on demand.
 * enqueue offers each non-null item under the queue lock and starts a worker if none exists. The
 * worker polls items one at a time and calls the consumer outside the lock, so items are handled
 * in arrival order.
 */
package com.sdk.analytics.core.tracking.report;

import com.app.util.Logger2;

import java.util.LinkedList;
import java.util.Queue;

public final class EventQueue<E> {
  final ItemConsumer<E> consumer;
  int idleTimeoutMs = 17 * 1000; // 超时 17 s未激活则结束线程
  /**
   * Only the first worker ever created sleeps 3 s before polling; later workers start polling at
   * once.
   */
  boolean started = true; // 首次启动需等待
  Thread worker = null;
  final Queue<E> queue = new LinkedList<>();

  public interface ItemConsumer<E> {
    void accept(E msg);
  }

  public final void enqueue(final E cmd) {
    if (cmd == null) return;
    synchronized (queue) {
      queue.offer(cmd);
      if (worker == null) {
        worker = new Thread() {
          @Override
          public final void run() {
            Logger2.debug("创建消费队列线程");
            if (started) {
              started = false;
              try {
                Thread.sleep(3 * 1000);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            }
            while (true) {
              final E nextCmd;
              synchronized (queue) {
                if (queue.isEmpty()) {
                  try {
                    // An idle worker waits up to 17 s. If the queue is still empty, it clears
                    // worker under the lock and exits, so the next enqueue starts a new thread.
                    queue.wait(idleTimeoutMs);
                    if (queue.isEmpty()) {
                      worker = null;
                      break;
                    }
                  } catch (InterruptedException e) {
                    worker = null;
                    break;
                  }
                }
                nextCmd = queue.poll();
              }

              if (consumer != null) {
                try {
                  consumer.accept(nextCmd);
                } catch (RuntimeException e) {
                  e.printStackTrace();
                }
              }
            }
          }
        };
        worker.start();
      }
      queue.notify();
    }
  }

  static final class ConsumerHolder<E> {
    ItemConsumer<E> consumer = null;
  }

  EventQueue(ConsumerHolder consumerHolder, byte unused) {
    this(consumerHolder);
  }

  private EventQueue(ConsumerHolder<E> consumerHolder) {
    this.consumer = consumerHolder.consumer;
  }
}
