package com.gallevio.imagelib.resources.a;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.SerializedSubject;

/**
 * 
 * RxBus with rxjava
 */
public class RxBus {

    /**
     * instance
     */
    private static volatile RxBus instance;

    /**
     * subject
     */
    private SerializedSubject<Object, Object> subject;

    /**
     * subject map
     */
    private HashMap<Object, rx.subscriptions.CompositeSubscription> subscriptions;

    /**
     * RxBus
     */
    private RxBus() {
        // The serialized wrapper lets post be called from several threads at once.
        subject = new SerializedSubject<>(rx.subjects.PublishSubject.create());
        subscriptions = new HashMap<>();
    }

    /**
     * get instance
     * 
     * @return instance
     */
    public static RxBus getInstance() {
        // Double-checked locking. The volatile field makes other threads see a fully built bus.
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * post message
     * 
     * @param o object
     */
    public final void post(Object o) {
        subject.onNext(o);
    }

    /**
     * subscribe with error callback
     * 
     * @param clz event class
     * @param onNext onNext callback
     * @param onError onError callback
     * @param <T> parameter class
     * @return subscription
     */
    public final <T> Subscription subscribe(Class<T> clz, Action1<T> onNext, Action1<Throwable> onError) {
        // Only events that are instances of clz reach this subscriber. Buffering keeps bursts of
        // posts, and onNext and onError run on the Android main thread.
        return subject.ofType(clz).onBackpressureBuffer().subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, onError);
    }

    /**
     * add subscription
     * 
     * @param o object
     * @param subscription subscription
     */
    public final void addSubscription(Object o, Subscription subscription) {

        if (subscriptions == null) {
            subscriptions = new HashMap<>();
        }
        // Subscriptions under the same key share one composite, so removeSubscription
        // unsubscribes all of them.
        if (subscriptions.get(o) == null) {
            rx.subscriptions.CompositeSubscription rxbs = new rx.subscriptions.CompositeSubscription();
            rxbs.add(subscription);
            subscriptions.put(o, rxbs);
        } else {
            subscriptions.get(o).add(subscription);
        }
    }

    /**
     * remove subscription
     * 
     * @param o object
     */
    public final void removeSubscription(Object o) {
        // Unknown keys are ignored. A known key is unsubscribed and then removed.
        if (subscriptions != null && subscriptions.size() > 0 && subscriptions.containsKey(o)) {
            if (subscriptions.get(o) != null) {
                subscriptions.get(o).unsubscribe();
            }
            subscriptions.remove(o);
        }
    }

    /**
     * unsubscribe all
     */
    public final void unsubscribeAll() {
        if (subscriptions != null && subscriptions.size() > 0) {
            for (Map.Entry<Object, rx.subscriptions.CompositeSubscription> entry : subscriptions.entrySet()) {
                if (entry != null && entry.getValue() != null) {
                    entry.getValue().unsubscribe();
                }
            }
            // The map is emptied but the bus stays usable for new subscriptions.
            subscriptions.clear();
        }
    }
}
