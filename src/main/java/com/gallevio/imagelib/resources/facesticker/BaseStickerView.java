/*
 * Base for sticker views that build their View lazily and read resources through a shared Context.
 * The constructor takes the Resources and LayoutInflater from the given context. initView calls
 * the subclass's createView once and then the onViewCreated hook. The helper methods read ids,
 * strings, colors and density from that context. subscribe registers RxBus listeners that are
 * recorded against this instance.
 */
package com.gallevio.imagelib.resources.facesticker;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.gallevio.imagelib.resources.a.RxBus;

import rx.Subscription;
import rx.functions.Action1;

public abstract class BaseStickerView {
    public Context context;
    public LayoutInflater  inflater;
    //base item view
    public View view;
    //dp density
    protected float density = -1;

    //base resource object.
    protected Resources resources;

    protected abstract void bindData();

    public BaseStickerView(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
    }

    // creates the view only once
    public final void initView() {
        if (view == null) {
            view = createView();
            onViewCreated();
        }
    }

    public void onViewCreated() {

    }

    protected abstract View createView();

    public final View getView() {
        return view;
    }

    public final <E extends View> E findView(int ID) {
        // The cast is unchecked, so asking for the wrong View subtype fails with
        // ClassCastException where the caller assigns the result, not here.
        return (E) view.findViewById(ID);
    }

    public final float getDimension(int ID) {
        return context.getResources().getDimension(ID);
    }

    public final String getString(int resId) {
        return context.getResources().getString(resId);
    }

    public final int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public final float getDensity() {
        if (density == -1) {
            density = resources.getDisplayMetrics().density;
        }
        return density;
    }

    public final <E> void subscribe(Class<E> clazz, Action1<E> onNext) {
        // The error action ignores every throwable, so a failing event stream ends quietly; the
        // subscription is then handed to RxBus with this view as its owner.
        Subscription subscription = RxBus.getInstance().subscribe(clazz, onNext, new Action1() {
            @Override
            public final void call(Object throwable) {
            }
        });
        RxBus.getInstance().addSubscription(this, subscription);
    }

}
