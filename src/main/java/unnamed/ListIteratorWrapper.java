/*
 * Read-only list iterator: moving and index queries in both directions pass straight to the
 * wrapped ListIterator, while add, remove and set always throw UnsupportedOperationException, so
 * the backing list cannot be changed through this view.
 */
package unnamed;

import java.util.ListIterator;

class ListIteratorWrapper<E>
        implements ListIterator<E>
{

    ListIteratorWrapper(ListIterator<E> listiterator)
    {
        delegate = listiterator;
    }

    /**
     * Throws before the delegate is touched, so the delegate's cursor is unchanged afterwards.
     */
    @Override
    public void add(E obj)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasNext()
    {
        return delegate.hasNext();
    }

    @Override
    public boolean hasPrevious()
    {
        return delegate.hasPrevious();
    }

    @Override
    public E next()
    {
        return delegate.next();
    }

    @Override
    public int nextIndex()
    {
        return delegate.nextIndex();
    }

    @Override
    public E previous()
    {
        return delegate.previous();
    }

    @Override
    public int previousIndex()
    {
        return delegate.previousIndex();
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void set(E obj)
    {
        throw new UnsupportedOperationException();
    }

    private final ListIterator<E> delegate;
}
