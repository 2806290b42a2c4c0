/*
 * Single-slot hand-off between threads. put stores a value and wakes one waiter. take blocks until
 * a value is present, and tryTake waits with a timeout; both consume the value by clearing the
 * slot under the shared lock.
 */
package com.teldetia.util;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BlockingItem<T> {

    private volatile T item;

    final Lock lock = new ReentrantLock();

    final Condition notEmpty = lock.newCondition();

    /**
     * Overwrites any unconsumed value without blocking; putting null clears the slot and wakes
     * nobody.
     */
    public void put(T x) {
        lock.lock();
        try {
            item = x;
            if (x != null) {
                notEmpty.signal();
            }
        } finally {
            lock.unlock();
        }
    }

    public T take() throws InterruptedException {
        lock.lock();

        try {
            T x;
            while ((x = item) == null) {
                notEmpty.await();
            }
            item = null;
            return x;
        } finally {
            lock.unlock();
        }
    }

    public T tryTake(long waitMs) throws InterruptedException {

        T x = null;

        lock.lock();

        try {

            while ((x = item) == null) {

                // Each wait lasts up to waitMs; a wakeup that finds the slot still empty starts
                // another full wait, and a timeout returns null.
                if (!notEmpty.await(waitMs, TimeUnit.MILLISECONDS))
                    break;
            }

            if (x != null) {
                item = null;
            }
            return x;

        } finally {
            lock.unlock();
        }

    }

    /**
     * Reads without the lock and leaves the value in place.
     */
    public T peek() {
        return item;
    }
}
