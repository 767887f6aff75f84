/*
 * A callback for an item chosen in a list, handed the item itself.
 */
package unnamed;

public interface ItemClickListener<T> {

    void onItemClick(T item);
}
