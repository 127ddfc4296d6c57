/*
 * Converts between JSON arrays and Java arrays of any component type, delegating each element to
 * the adapter Moshi resolves for that component type.
 */
package com.squareup.moshi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class b_2 extends JsonAdapter<Object> {
  /**
   * Returns null for non-array types or for any qualifier annotation, so Moshi tries other
   * factories. The result is wrapped with nullSafe so that JSON null maps to a null array.
   */
  public static final JsonAdapter.Factory c = new JsonAdapter.Factory() {
    @Override public JsonAdapter<?> create(Type type,
        Set<? extends Annotation> annotations, Moshi moshi) {
      Type elementType = Types.arrayComponentType(type);
      if (elementType == null) return null;
      if (!annotations.isEmpty()) return null;
      Class<?> elementClass = Types.getRawType(elementType);
      JsonAdapter<Object> elementAdapter = moshi.adapter(elementType);
      return new b_2(elementClass, elementAdapter).nullSafe();
    }
  };

  private final Class<?> a;
  private final JsonAdapter<Object> b;

  b_2(Class<?> componentType, JsonAdapter<Object> elementAdapter) {
    this.a = componentType;
    this.b = elementAdapter;
  }

  /**
   * Elements are buffered in a list because the count is unknown until endArray. Array.newInstance
   * then builds an array of the exact size, so [1,2,3] read as int[] gives an int[3], with
   * Array.set unboxing each Integer.
   */
  @Override public Object fromJson(JsonReader reader) throws IOException {
    List<Object> list = new ArrayList<>();
    reader.beginArray();
    while (reader.hasNext()) {
      list.add(b.fromJson(reader));
    }
    reader.endArray();

    Object array = Array.newInstance(a, list.size());
    for (int i = 0; i < list.size(); i++) {
      Array.set(array, i, list.get(i));
    }
    return array;
  }

  @Override public void toJson(JsonWriter writer, Object value) throws IOException {
    writer.beginArray();
    for (int i = 0, size = Array.getLength(value); i < size; i++) {
      b.toJson(writer, Array.get(value, i));
    }
    writer.endArray();
  }

  @Override public String toString() {
    return b + ".array()";
  }
}
