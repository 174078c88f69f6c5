package com.obtatec.cloud.gpe.sync;

/**
 * Array addressed by absolute index over the window [offset, offset + size). Writes outside the
 * window grow it, reads outside return null, and the window never shrinks.
 */
public class SlidingArray {
    private Object[] elements;
    private int offset;
    private int size;

    public SlidingArray(int size) {
        this(0, size);
    }

    public SlidingArray(int offset, int size) {
        if (size < 0)
            throw new IllegalArgumentException("size < 0: " + size);
        this.offset = offset;
        this.size = size;
        this.elements = new Object[size];
    }

    /**
     * Reallocates and copies the old contents to position offset - newOffset. For example, window
     * (1, 23) grown by set(0, x) becomes (0, 24), and old slot 0 moves to slot 1.
     */
    private void shiftWindow(int newOffset, int newSize) {
        checkWindow(offset, this.size, newOffset, newSize);
        Object[] newElts = new Object[newSize];
        if (elements != null) {
            System.arraycopy(elements, 0, newElts, offset - newOffset, size);
        }
        this.offset = newOffset;
        this.size = newSize;
        this.elements = newElts;
    }

    /**
     * The new window must contain the old one, or the copy would drop elements or write out of
     * bounds.
     */
    private void checkWindow(int oldOffset, int oldSize, int newOffset, int newSize) {
        if (newOffset > oldOffset) {
            throw new IllegalArgumentException("newOffset > oldOffset: " + newOffset + ", " + oldSize);
        }

        if ((newOffset + newSize) < (oldOffset + oldSize)) {
            throw new IllegalArgumentException("newOffset + newSize < oldOffset + oldSize: ("
                    + newOffset + ", " + newSize + ")" + " - (" + oldOffset + ", " + oldSize + ")");
        }
    }

    public Object get(int index) {
        if (index >= offset && index < offset + size) {
            return elements[index - offset];
        }
        return null;
    }

    public Object set(int index, Object element) {
        if (index < offset) {
            shiftWindow(index, size + offset - index);
        }
        // For example, window (1, 23) with set(30, x) becomes (1, 30), covering indexes 1 to 30.
        if (index >= offset + size) {
            shiftWindow(offset, index - offset + 1);
        }
        Object oldElt = elements[index - offset];
        elements[index - offset] = element;
        return oldElt;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(getClass().getSimpleName()).append(": (").append(offset)
                .append(", ").append(size).append(") ");

        buffer.append("[");
        if (elements.length > 0) {
            buffer.append(elements[0]);

            for (int i = 1; i < this.elements.length; i++) {
                buffer.append(", ").append(elements[i]);
            }
        }
        buffer.append("]");

        return buffer.toString();
    }

}
