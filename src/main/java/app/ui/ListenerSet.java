/*
 * Delivers events to a set of subscribers on one looper thread, first queuing them and then
 * running them in order. queueEvent wraps a snapshot of the current listeners in a DispatchTask,
 * flushEvents moves queued tasks into the running queue and drains it, and sendEvent does both.
 * release stops new subscriptions and marks every subscriber as disposed.
 */
package app.ui;

import android.os.Looper;
import android.os.Message;

import androidx.media3.common.util.ListenerSet.IterationFinishedEvent;

import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerSet {

    public final HandlerWrapper handlerWrapper;
    public final Object lock;
    public final CopyOnWriteArraySet listeners;
    public final ClockFactory clock;
    public final IterationFinishedEvent eventInvoker;
    /**
     * Set by release under lock; after that addListener adds nothing.
     */
    public boolean released;
    /**
     * Tasks being run; a task stays at the head while it runs, so nested flushes can see that a
     * drain is in progress.
     */
    public final ArrayDeque runningQueue;
    public final ArrayDeque queuedEvents;
    /**
     * When false, verifyThread does no check.
     */
    public final boolean threadCheckEnabled;

    public ListenerSet(Looper looper, ClockFactory clock2, IterationFinishedEvent eventInvoker2) {
        this(new CopyOnWriteArraySet(), looper, clock2, eventInvoker2, true);
    }

    public final void addListener(Object obj) {
        // A null listener fails here with a NullPointerException.
        obj.getClass();
        synchronized (this.lock) {
            if (!this.released) {
                this.listeners.add(new Subscriber(obj));
            }
        }
    }

    public final void flushEvents() {
        verifyThread();
        ArrayDeque arrayDeque = this.queuedEvents;
        if (!arrayDeque.isEmpty()) {
            HandlerWrapper handlerWrapper = this.handlerWrapper;
            // Posts message 1 to the front of the handler's queue unless one is already waiting,
            // so at most one such message is pending.
            if (!handlerWrapper.handler.hasMessages(1)) {
                handlerWrapper.getClass();
                MessageHolder messageHolder = HandlerWrapper.obtainMessageHolder();
                Message obtainMessage = handlerWrapper.handler.obtainMessage(1);
                messageHolder.message = obtainMessage;
                obtainMessage.getClass();
                handlerWrapper.handler.sendMessageAtFrontOfQueue(obtainMessage);
                messageHolder.recycle();
            }
            ArrayDeque arrayDeque2 = this.runningQueue;
            boolean isEmpty = arrayDeque2.isEmpty();
            arrayDeque2.addAll(arrayDeque);
            arrayDeque.clear();
            // Only the outermost call drains: a flush from inside a running task finds
            // runningQueue non-empty, appends its tasks and returns, and the outer loop runs them
            // after the current one, keeping order.
            if (isEmpty) {
                while (!arrayDeque2.isEmpty()) {
                    ((Runnable) arrayDeque2.peekFirst()).run();
                    arrayDeque2.removeFirst();
                }
            }
        }
    }

    public final void queueEvent(int eventFlag, EventCallback2 event) {
        verifyThread();
        // Listeners are copied now, so a listener added after queuing does not receive this event.
        this.queuedEvents.add(new DispatchTask(new CopyOnWriteArraySet(this.listeners), eventFlag, event, 3));
    }

    public final void release() {
        verifyThread();
        synchronized (this.lock) {
            this.released = true;
        }
        // Subscribers with a pending request get one last eventInvoker call with their built
        // producer before the set is cleared.
        for (Subscriber listenerHolder : (CopyOnWriteArraySet<Subscriber>) this.listeners) {
            IterationFinishedEvent eventInvoker2 = this.eventInvoker;
            listenerHolder.disposed = true;
            if (listenerHolder.requested) {
                listenerHolder.requested = false;
                eventInvoker2.invoke(listenerHolder.item, listenerHolder.producer.build());
            }
        }
        this.listeners.clear();
    }

    public final void sendEvent(int eventFlag, EventCallback2 event) {
        queueEvent(eventFlag, event);
        flushEvents();
    }

    public final void verifyThread() {
        if (!this.threadCheckEnabled) {
            return;
        }
        // Fails the state check when called from any thread other than the handler looper's
        // thread.
        KotlinIntrinsics.checkState(Thread.currentThread() == this.handlerWrapper.handler.getLooper().getThread());
    }

    public ListenerSet(CopyOnWriteArraySet copyOnWriteArraySet, Looper looper, ClockFactory clock2, IterationFinishedEvent eventInvoker2, boolean threadCheckEnabled) {
        this.clock = clock2;
        this.listeners = copyOnWriteArraySet;
        this.eventInvoker = eventInvoker2;
        this.lock = new Object();
        this.runningQueue = new ArrayDeque();
        this.queuedEvents = new ArrayDeque();
        this.handlerWrapper = clock2.createHandler(looper, new ListenerSetCallback(this));
        this.threadCheckEnabled = threadCheckEnabled;
    }
}
