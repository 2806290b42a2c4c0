/*
 * Holds at most one value passed between threads. put stores a value, replacing any that was never
 * taken, and wakes one waiter. take blocks until a value is present and then clears it. tryTake
 * does the same but gives up after a timeout. All three use one ReentrantLock and its notEmpty
 * condition, while peek reads the volatile field without the lock.
 */
package com.next.util;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 单个元素的阻塞容器：take 等待直到有元素被 put
 */

public class BlockingItem<T>
{
    /**
     * Volatile so that peek sees the latest value without taking the lock; null means empty.
     */
    private volatile T item;

    // 可重入锁
    final Lock     lock     = new ReentrantLock();
    final Condition notEmpty = lock.newCondition();

    /**
     * set item 并且去主动唤醒
     */
    public void put(T x)
    {
        lock.lock();
        try
        {
            item = x;
            // Putting null empties the slot without signalling, so blocked takers keep waiting.
            if(x!=null)
            {
                notEmpty.signal();
            }
        }
        finally
        {
            lock.unlock();
        }
    }


    public T take()
        throws InterruptedException
    {
        lock.lock();
        try
        {
            WaitForItem:

            while(item==null) {
                notEmpty.await();
                continue WaitForItem; // 为什么要Loop而不是简单的if 检测，答案是有Spurious wakeups, 导致虚幻假的唤醒
            }

            T t = item;
            item = null;
            return t;
        }
        finally
        {
            lock.unlock();
        }
    }


    public T tryTake(long waitMs)
        throws InterruptedException
    {
        lock.lock();
        try
        {
            WaitForItem:
            while(true)
            {
                if(item!=null)
                {
                    T t = item;
                    item = null;
                    return t;
                }

                // await returns false once waitMs has passed without a signal, so the caller gets
                // null; after a signal the loop checks again and each retry waits a full waitMs.
                if(notEmpty.await( waitMs, TimeUnit.MILLISECONDS ))
                {
                    continue WaitForItem; // 为什么要Loop而不是简单的if 检测，答案是有Spurious wakeups, 导致虚幻假的唤醒
                }
                else
                {
                    return null;
                }
            }
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Leaves the value in place and does not block.
     */
    public T peek() {
        return item;
    }

}
