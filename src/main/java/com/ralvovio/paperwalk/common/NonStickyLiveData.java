/*
 * Lets observers receive only values set after they subscribe, by handing LiveData a wrapper that
 * drops the first delivery when a value already exists. Each caller observer maps to one wrapper
 * in a concurrent map, so observe, observeForever and removeObserver all resolve the same wrapper
 * for it.
 */
package com.ralvovio.paperwalk.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.ConcurrentHashMap;

public class NonStickyLiveData<T> extends LiveData<T> {

    public ConcurrentHashMap<Observer, ObserverWrapper> observerMapping;

    public NonStickyLiveData() {
        this.observerMapping = new ConcurrentHashMap<>();
    }

    /**
     * Reuses the stored wrapper, so the skip is decided only when it is first created; observing
     * the same observer again before removeObserver clears its mapping skips nothing.
     */
    @NonNull
    private Observer wrap(Observer<? super T> observer) {
        ObserverWrapper mappingObserver = observerMapping.get(observer);
        if (mappingObserver == null) {
            mappingObserver = new ObserverWrapper<>(observer);
            observerMapping.put(observer, mappingObserver);
        }
        return mappingObserver;
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, wrap(observer));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(wrap(observer));
    }

    /**
     * Widens the protected LiveData setter to public without changing what it does; setValue below
     * does the same.
     */
    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        // If the observer has no mapping, it is a wrapper (LiveData removes those itself when
        // their owner is destroyed) or was never wrapped here: its mapping, if any, goes and it is
        // removed as passed in.
        ObserverWrapper w = observerMapping.remove(observer);
        if (w != null) {
            super.removeObserver(w);
        } else {
            observerMapping.values().remove(observer);
            super.removeObserver(observer);
        }
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

    /**
     * Wrapper包装类
     */
    public class ObserverWrapper<T> implements Observer<T> {

        public final Observer observer;
        public boolean skipNext;

        public ObserverWrapper(Observer observer) {
            this.observer = observer;
            // 已有值时跳过首次回调，避免粘性事件
            skipNext = getValue() != null;
        }

        @Override
        public void onChanged(@Nullable T t) {
            // With skipNext set, the first value LiveData replays on activation is dropped and the
            // flag cleared; every later value goes to the wrapped observer.
            if (skipNext) {
                skipNext = false;
            } else {
                observer.onChanged(t);
            }

        }
    }
}
