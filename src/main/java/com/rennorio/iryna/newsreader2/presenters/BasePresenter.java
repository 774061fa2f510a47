/*
 * Keeps the bound view and gathers its Rx subscriptions, so that unbinding drops the view and
 * cancels all pending work at once.
 */
package com.rennorio.iryna.newsreader2.presenters;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter <V>{
    protected V view;
    private CompositeSubscription compositeSubscription=new CompositeSubscription();

    protected void bindView(V view){
        this.view=view;
    }

    protected void unBindView(){
        this.view=null;
        // Using clear() instead of unsubscribe() leaves the composite reusable after a later
        // bindView.
        compositeSubscription.clear();
    }

    protected void addSubscription(Subscription subscription) {
        compositeSubscription.add(subscription);
    }




}
