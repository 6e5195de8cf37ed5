/*
 * Read-only iterator view: hasNext and next pass straight to the wrapped iterator, while remove
 * always throws UnsupportedOperationException, so the underlying collection cannot be changed
 * through it.
 */
package unnamed;

import java.util.Iterator;

class IteratorWrapper<E>
        implements Iterator<E>
{

    IteratorWrapper(Iterator<E> iterator)
    {
        delegate = iterator;
    }

    @Override
    public boolean hasNext()
    {
        return delegate.hasNext();
    }

    @Override
    public E next()
    {
        return delegate.next();
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    private final Iterator<E> delegate;
}
