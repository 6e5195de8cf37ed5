/*
 * Implements a replaying Observable whose cache expires. The first subscriber connects one
 * upstream subscription, every value and terminal event from the source is stored in a chunked
 * list, and each subscriber replays that list from the start at its own requested pace.
 * CachedSubscribe handles each subscription, CacheState owns the cache, the source connection and
 * the active producers, and a ReplayProducer tracks one child's position and outstanding requests.
 * A subscriber arriving after maxAge has passed empties the cache, rewinds the existing producers
 * and triggers a new subscription to the source.
 */
package com.lanrovan.lib.extension.rx.subjects;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.Observer;
import rx.Producer;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.Exceptions;
import rx.exceptions.OnErrorThrowable;
import rx.internal.operators.NotificationLite;
import rx.subscriptions.SerialSubscription;

/**
 * 带时效性设置的热启动订阅对象.
 *
 * @param <T>
 */
public final class TimeCachedObservable<T> extends Observable<T> {

    protected TimeCachedObservable() {
        super(null);
    }

    /**
     * The inherited boolean records whether the source has been connected and gates both the
     * expiry reset and connect; state must be set before the first subscription.
     */
    static final class CachedSubscribe<T> extends AtomicBoolean implements OnSubscribe<T> {
        private static final long serialVersionUID = -2817751667698696782L;
        
        CacheState<T> state;

        @Override
        public void call(Subscriber<? super T> subscriber) {
            replayTo(subscriber);
        }

        public void replayTo(Subscriber<? super T> subscriber) {
            // drop the cached values once they are older than maxAge
            if (Math.abs(System.currentTimeMillis() - state.lastUpdated) > state.maxAge) {
                if (compareAndSet(true, false)) {
                    state.clear();
                }
            }

            // The producer is registered before the connect below, so values the source emits
            // synchronously during connect are drained to this subscriber too.
            ReplayProducer<T> rp = new ReplayProducer<T>(subscriber, state);
            state.addProducer(rp);

            // As a resource of the child, the producer is removed from state when the child
            // unsubscribes; setProducer passes the child's pending request, which starts an
            // immediate drain.
            subscriber.add(rp);
            subscriber.setProducer(rp);


            // The compareAndSet ensures that only one subscriber calls connect; after an expiry
            // the flag is false again, so the next subscriber reconnects.
            if (!get() && compareAndSet(false, true)) {
                state.connect();
            }

        }


    }


    /**
     * Stores notifications in the inherited chunked list and observes the source, passing each
     * stored event to every registered producer. connection, source and producers must be non-null
     * before use, with EMPTY_PRODUCERS standing for no producers.
     */
    static final class CacheState<T> extends LinkedArrayList implements Observer<T> {

        /**
         * Holds the current source subscription. clear() swaps in a new instance.
         */
        volatile SerialSubscription connection;

        /** Contains the active subscribers. */
        volatile ReplayProducer<?>[] producers;
        @SuppressWarnings("rawtypes")
        static final ReplayProducer[] EMPTY_PRODUCERS = new ReplayProducer[0];

        /**
         * Cache lifetime in milliseconds, measured from lastUpdated.
         */
        long maxAge;

        volatile boolean connected;

        /**
         * Updated after each stored value; terminal events leave it unchanged.
         */
        volatile long lastUpdated;

        Observable<? extends T> source;

        /**
         * Blocks events that arrive after onError or onCompleted; it is read without locking and
         * relies on the Rx rule that a source calls its observer serially.
         */
        boolean terminated;

        @Override
        public void clear() {
            // clear() keeps the registered producers but rewinds their replay positions. The
            // cached values and the connection state are reset.
            super.clear();
            // A null buffer makes the producer's next drain restart from the new head, with index
            // and offset back at 0.
            for (ReplayProducer<?> rp : producers) {
                synchronized (rp) {
                    rp.buffer = null;
                    rp.index = 0;
                    rp.offset = 0;
                }
            }
            connected = false;
            terminated = false;
            // The old source subscription is cancelled and replaced, since a SerialSubscription
            // stays unsubscribed once unsubscribed; connect sets the new subscriber into it.
            connection.unsubscribe();
            connection = new SerialSubscription();
        }

        @SuppressWarnings("unchecked")
        public void addProducer(ReplayProducer<T> rp) {
            synchronized (this) {
                ReplayProducer<?>[] a = producers;
                int n = a.length;

                @SuppressWarnings("rawtypes")
                ReplayProducer[] b = new ReplayProducer[n + 1];
                System.arraycopy(a, 0, b, 0, n);
                b[n] = rp;

                producers = b;
            }
        }


        /**
         * Removes the first entry equal to rp; an unknown producer leaves the array untouched.
         * Example: for [a, b, c] and rp b, j is 1, a is copied and then c into slot 1, giving [a,
         * c].
         */
        public void removeProducer(ReplayProducer<T> rp) {
            synchronized (this) {
                @SuppressWarnings("unchecked")
                ReplayProducer<?>[] vs = producers;
                int n = vs.length;

                int j = -1;
                for (int i = 0; i < n; i++) {
                    if (vs[i].equals(rp)) {
                        j = i;
                        break;
                    }
                }

                if (j < 0) {
                    return;
                }
                if (n == 1) {
                    producers = EMPTY_PRODUCERS;
                    return;
                }

                @SuppressWarnings("rawtypes")
                ReplayProducer[] ps = new ReplayProducer[n - 1];
                System.arraycopy(vs, 0, ps, 0, j);
                System.arraycopy(vs, j + 1, ps, j, n - j - 1);

                producers = ps;
            }
        }

        /**
         * The subscriber is placed in connection before subscribing, so a terminal event that
         * arrives during unsafeSubscribe can already unsubscribe it. unsafeSubscribe adds no safe
         * wrapper, so the terminated flag does the deduplication.
         */
        public void connect() {
            Subscriber<T> subscriber = new Subscriber<T>() {
                @Override
                public void onNext(T t) {
                    CacheState.this.onNext(t);
                    // Stamping after the store measures expiry from the most recent value.
                    CacheState.this.lastUpdated = System.currentTimeMillis();
                }

                @Override
                public void onError(Throwable e) {
                    CacheState.this.onError(e);
                }

                @Override
                public void onCompleted() {
                    CacheState.this.onCompleted();
                }
            };
            connection.set(subscriber);
            source.unsafeSubscribe(subscriber);
            connected = true;
        }

        @Override
        public void onNext(T t) {
            if (!terminated) {
                Object o = NotificationLite.next(t);
                add(o);
                drainAll();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!terminated) {
                terminated = true;
                Object o = NotificationLite.error(e);
                add(o);
                // The source is released after a terminal event, while the stored event stays for
                // later subscribers until the cache expires.
                connection.unsubscribe();

                drainAll();
            }
        }

        @Override
        public void onCompleted() {
            if (!terminated) {
                terminated = true;
                Object o = NotificationLite.completed();
                add(o);
                connection.unsubscribe();

                drainAll();
            }
        }

        void drainAll() {
            for (ReplayProducer<?> rp : producers) {
                rp.drain();
            }
        }

    }

    /**
     * A growable list of fixed-size chunks, each with capacity data slots plus a final slot that
     * links to the next chunk. Example with capacity 2: adding a, b, c gives head [a, b, link],
     * and the link holds [c, null, null]. capacity must be at least 1 before the first add.
     */
    public static class LinkedArrayList {

        Object[] head;

        Object[] tail;

        /**
         * Volatile, and add writes the item before it increments size, so a reader that sees the
         * new size also sees the item.
         */
        volatile int size;

        int tailCount;

        int capacity;

        public void clear() {
            size = 0;
            head = null;
            tail = null;
            tailCount = 0;
        }

        public void add(Object object) {
            if (size == 0) {
                head = new Object[capacity + 1];
                tail = head;
                head[0] = object;
                tailCount = 1;
                size = 1;
            } else {
                if (tailCount == capacity) {
                    Object[] t = new Object[capacity + 1];
                    t[0] = object;
                    tail[capacity] = t;
                    tail = t;
                    tailCount = 1;
                    size++;
                } else {
                    tail[tailCount] = object;
                    tailCount++;
                    size++;
                }
            }
        }

        public Object[] getHead() {
            return head;
        }

        public int getSize() {
            return size;
        }

        /**
         * k is the slot within the current chunk, and reaching capacity follows the link slot;
         * with capacity 2 and size 3 it reads head[0], head[1], then chunk[0].
         */
        List<Object> toList() {
            int cap = capacity;
            int s = size;
            List<Object> list = new ArrayList<Object>(s + 1);
            Object[] h = getHead();
            for (int j = 0, k = 0; j < s; j++) {
                list.add(h[k]);
                if (++k == cap) {
                    k = 0;
                    h = (Object[]) h[cap];
                }
            }
            return list;
        }

        @Override
        public String toString() {
            return toList().toString();
        }
    }

    /**
     * Keeps track of the current request amount and the replay position for
     * a child subscriber.
     *
     * @param <T> the value type
     */
    static final class ReplayProducer<T>
            extends
            AtomicLong
            implements Producer, Subscription {
            private static final long serialVersionUID = -2557562030197141021L;
            final Subscriber<? super T> child;
            final CacheState<T> state;

            /**
             * Current chunk, slot within it, and total items already delivered; together they are
             * the replay position kept between drains.
             */
            Object[] buffer;

            int index;
            int offset;
            /**
             * A drain that finds emitting set only sets missed and returns, and the running drain
             * loops again to pick up the new work.
             */
            boolean emitting;

            boolean missed;

        public ReplayProducer(Subscriber<? super T> child, CacheState<T> state) {
            this.child = child;
            this.state = state;
        }

        /**
         * The atomic value is the outstanding request, with a negative value meaning unsubscribed.
         * Adding n caps at Long.MAX_VALUE on overflow: Long.MAX_VALUE - 1 plus 5 wraps negative
         * and is replaced. A successful add drains.
         */
        @Override
        public void request(long n) {
                do {
                    long r = get();
                    if (r < 0) {
                        break;
                    }
                    long u = r + n;
                    if (u < 0) {
                        u = Long.MAX_VALUE;
                    }
                    if (compareAndSet(r, u)) {
                        drain();
                        break;
                    }
                } while (true);
        }

        public long consumeRequested(long n) {
            return addAndGet(-n);
        }

        @Override
        public boolean isUnsubscribed() {
            return get() < 0;
        }

        /**
         * getAndSet(-1) makes the call idempotent: only the caller that sees a non-negative
         * previous value removes the producer from state.
         */
        @Override
        public void unsubscribe() {
            long r = get();
            if (r >= 0) {
                r = getAndSet(-1L);
                if (r >= 0L) {
                    state.removeProducer(this);
                }
            }
        }

        @SuppressWarnings({ "unchecked", "rawtypes" })
        public void drain() {
            // serialize replaying because multiple producers may call
            // drain concurrently
            boolean skipFinal = false;
            // Every exit that sets skipFinal has either cleared emitting under the lock or is
            // final (unsubscribed, terminated or child gone), leaving emitting true so later calls
            // return at once; only an exception escaping the loop clears it in finally.
            synchronized (this) {
                if (emitting) {
                    missed = true;
                    return;
                }
                emitting = true;
                skipFinal = false;
            }
            try {

                final Subscriber<? super T> child = this.child;

                for (;;) {

                    long r = get();

                    // stop once this producer has been unsubscribed
                    if (r < 0) {
                        skipFinal = true;
                        return;
                    }

                    final int size = state.getSize();
                    if (size != 0) {

                        // start replaying from the head of the cache
                        Object[] buf = this.buffer;
                        if (buf == null) {
                            buf = state.getHead();
                            this.buffer = buf;
                        }

                        // The last slot of each chunk is the link to the next one, so idx reaching
                        // last means the current chunk is used up.
                        int last = buf.length - 1;

                        int off = offset;
                        int idx = index;

                        // with nothing requested only a terminal event is delivered
                        if (r == 0) {
                            Object o = buf[idx];
                            if (NotificationLite.isCompleted(o)) {
                                child.onCompleted();

                                skipFinal = true;
                                unsubscribe();

                                return;
                            }
                            if (NotificationLite.isError(o)) {
                                child.onError(NotificationLite.getError(o));

                                skipFinal = true;
                                unsubscribe();

                                return;
                            }
                        } else if (r > 0) {

                            int cnt = 0;
                            while (off < size && r > 0) {
                                if (child.isUnsubscribed()) {
                                    skipFinal = true;
                                    return;
                                }

                                if (idx == last) {
                                    @SuppressWarnings("unchecked")
                                    Object[] next = (Object[])buf[last];
                                    buf = next;

                                    idx = 0;
                                }

                                Object o = buf[idx];

                                try {
                                    // accept hands the value or terminal event to the child and
                                    // returns true only for a terminal one, after which this
                                    // producer unsubscribes.
                                    if (NotificationLite.accept(child, o)) {
                                        skipFinal = true;
                                        unsubscribe();

                                        return;
                                    }
                                } catch (Throwable err) {
                                    // Fatal errors are rethrown. A failing onNext is reported to
                                    // the child with the value attached, but a failure inside the
                                    // child's own onError or onCompleted is not reported again.
                                    Exceptions.throwIfFatal(err);
                                    skipFinal = true;
                                    unsubscribe();
                                    if (!NotificationLite.isError(o) && !NotificationLite.isCompleted(o)) {
                                        child.onError(OnErrorThrowable.addValueAsLastCause(err, NotificationLite
                                                .getValue(o)));
                                    }
                                    
                                    return;
                                }

                                idx++;
                                off++;
                                r--;
                                cnt++;
                            }

                            if (child.isUnsubscribed()) {
                                skipFinal = true;
                                return;
                            }

                            // The end position of the batch is saved so the next drain resumes
                            // here, and then the cnt items emitted are subtracted from the
                            // outstanding request.
                            offset = off;
                            index = idx;
                            buffer = buf;

                            // account for the values emitted
                            consumeRequested(cnt);
                        }
                    }
                    // If another drain arrived meanwhile, missed is cleared and the loop runs
                    // again; otherwise emitting is released and the drain ends.
                    synchronized (this) {
                        if (!missed) {
                            emitting = false;
                            skipFinal = true;

                            break;
                        }
                        missed = false;
                    }
                }
            } finally {
                if (!skipFinal) {
                    synchronized (this) {
                        emitting = false;
                    }
                }
            }
        }

    }

}
