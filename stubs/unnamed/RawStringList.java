// Stand-ins for protobuf-lite's lazy string lists as shaded in Firebase Auth: LazyStringList
// (RawStringList), LazyStringArrayList (RawStringArrayList), the iterators of
// UnmodifiableLazyStringList, and SmallSortedMap's empty iterator and iterable (EmptyIterator,
// EmptyIterable).
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

interface RawStringList {
    RawStringList asSelf();

    List<?> getElements();

    Object getRaw(int index);

    int size();

    void rejectMutation(zzyu bytes);
}

/** Holds Strings and byte strings; reads give Strings. */
final class RawStringArrayList implements RawStringList {
    private final List<Object> elements;

    RawStringArrayList(List<?> elements) {
        this.elements = new ArrayList<>(elements);
    }

    public String get(int index) {
        Object element = elements.get(index);
        // Each call decodes a byte string afresh and leaves it in the list, whereas
        // protobuf-lite's LazyStringArrayList.get stores the decoded String back in place of a
        // byte string that is valid UTF-8.
        return element instanceof zzyu
                ? new String(((zzyu) element).zzs(), StandardCharsets.UTF_8) : (String) element;
    }

    @Override
    public RawStringList asSelf() {
        return this;
    }

    @Override
    public List<?> getElements() {
        return java.util.Collections.unmodifiableList(elements);
    }

    @Override
    public Object getRaw(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    /** Adds the byte string. */
    @Override
    public void rejectMutation(zzyu bytes) {
        elements.add(bytes);
    }
}

final class StringListWrapperIterator extends StringListWrapperListIterator {

    StringListWrapperIterator(StringListWrapper list) {
        super(list, 0);
    }
}

class StringListWrapperListIterator implements ListIterator<String> {
    private final StringListWrapper list;
    private int index;

    StringListWrapperListIterator(StringListWrapper list, int index) {
        this.list = list;
        this.index = index;
    }

    @Override
    public boolean hasNext() {
        return index < list.size();
    }

    @Override
    public String next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return (String) list.get(index++);
    }

    @Override
    public boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public String previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        return (String) list.get(--index);
    }

    @Override
    public int nextIndex() {
        return index;
    }

    @Override
    public int previousIndex() {
        return index - 1;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void set(String element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(String element) {
        throw new UnsupportedOperationException();
    }
}

final class EmptyIterator implements Iterator<Object> {
    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object next() {
        throw new NoSuchElementException();
    }
}

final class EmptyIterable implements Iterable<Object> {
    @Override
    public Iterator<Object> iterator() {
        return EmptyIterables.EMPTY_ITERATOR;
    }
}
