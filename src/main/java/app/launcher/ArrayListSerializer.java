/*
 * Supplies the ArrayList hooks of an ElementCollectionSerializer for a List of elements. builder
 * creates an empty ArrayList and toBuilder turns an existing List into one. checkCapacity, insert
 * and builderSize work on that builder, and toResult hands it back unchanged. collectionSize and
 * collectionIterator read any List. The descriptor is built once, from the element serializer's
 * descriptor.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.ArrayListClassDesc;

/**
 * A serializer for the {@link List}
 * interface that uses the {@link ArrayList} implementation for decoding.
 */
public final class ArrayListSerializer<E> extends ElementCollectionSerializer {
  public final SerialDescriptor descriptor;

  @Override
  public SerialDescriptor getDescriptor() {
    return this.descriptor;
  }

  @Override
  public Object builder() {
    return new ArrayList<>();
  }

  @Override
  public int builderSize(Object builderSize) {
    return ((ArrayList) builderSize).size();
  }

  @Override
  public Object toBuilder(Object toBuilder) {
    List list = (List) toBuilder;
    ArrayList arrayList = list instanceof ArrayList ? (ArrayList) list : null;
    // An ArrayList input is returned as is, so inserts on the builder change that same list. Any
    // other List, such as an immutable one, is copied into a new ArrayList first.
    return arrayList == null ? new ArrayList<>(list) : arrayList;
  }

  @Override
  public void checkCapacity(Object checkCapacity, int size) {
    ((ArrayList) checkCapacity).ensureCapacity(size);
  }

  @Override
  public void insert(Object insert, int index, Object element) {
    ((ArrayList) insert).add(index, element);
  }

  @Override
  public Iterator collectionIterator(Object collectionIterator) {
    return ((List) collectionIterator).iterator();
  }

  @Override
  public int collectionSize(Object collectionSize) {
    return ((List) collectionSize).size();
  }

  @Override
  public Object toResult(Object toResult) {
    return (ArrayList) toResult;
  }

  public ArrayListSerializer(KSerializer<E> element) {
    super(element, null);
    this.descriptor = new ArrayListClassDesc(element.getDescriptor());
  }
}
