package com.velbevio.lebanonmobile.utils.lists;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * A blocking queue that hands out the newest element first (LIFO): every insert goes to the
 * head, and poll/take/peek read from the head.
 */
public class LinkedBlockingStack<E> extends LinkedBlockingDeque<E> {

	private static final long serialVersionUID = 1L;

	public LinkedBlockingStack() {
		super();
	}

	@Override
	public boolean add(E e) {
		addFirst(e);
		return true;
	}

	@Override
	public boolean offer(E e) {
		return offerFirst(e);
	}

	@Override
	public boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException {
		return offerFirst(e, timeout, unit);
	}

	@Override
	public void put(E e) throws InterruptedException {
		putFirst(e);
	}
}
