/*
 * Presents a RawStringList as a RandomAccess java.util.List whose size, get, getRaw and
 * getElements all read straight through to the delegate, so later changes to the delegate show
 * through. Iteration is handed to separate iterator objects built around this wrapper, with a
 * start index for list iterators, and asSelf returns the wrapper itself rather than the delegate.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * Read-only view over a {@link RawStringList} delegate.
 *
 * Element access, size and iteration are forwarded to the delegate;
 * {@link #rejectMutation(zzyu)} always throws {@link UnsupportedOperationException}.
 */
public final class StringListWrapper extends AbstractList implements RandomAccess, RawStringList {

    public final RawStringList delegate;

    public StringListWrapper(RawStringList delegate) {
        this.delegate = delegate;
    }

    public static RawStringList getDelegate(StringListWrapper wrapper) {
        return wrapper.delegate;
    }

    @Override
    public final RawStringList asSelf() {
        return this;
    }

    @Override
    public final List<?> getElements() {
        return this.delegate.getElements();
    }

    @Override
    public final Object get(int index) {
        // The delegate is cast to RawStringArrayList, so get fails with ClassCastException when
        // the wrapper holds any other RawStringList.
        return ((RawStringArrayList) this.delegate).get(index);
    }

    @Override
    public final Iterator<String> iterator() {
        return new StringListWrapperIterator(this);
    }

    @Override
    public final Object getRaw(int index) {
        return this.delegate.getRaw(index);
    }

    @Override
    public final ListIterator<String> listIterator(int index) {
        return new StringListWrapperListIterator(this, index);
    }

    @Override
    public final int size() {
        return this.delegate.size();
    }

    /**
     * This view is read-only.
     *
     * @throws UnsupportedOperationException always
     */
    @Override
    public final void rejectMutation(zzyu bytes) {
        throw new UnsupportedOperationException();
    }
}
