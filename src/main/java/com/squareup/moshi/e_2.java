/*
 * Reads and writes JSON arrays as Java collections, with each element handled by the adapter Moshi
 * resolves for the collection's element type. The factory picks a subclass by raw type. Each
 * subclass only supplies the empty container through c(), which fromJson fills in array order.
 */
package com.squareup.moshi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

abstract class e_2<C extends Collection<T>, T>
    extends JsonAdapter<C> {
  /**
   * Only the List, Collection and Set raw types with no annotations are handled. Anything else,
   * including concrete classes such as ArrayList, gets null so other factories are consulted.
   */
  public static final JsonAdapter.Factory b = new JsonAdapter.Factory() {
    @Override public JsonAdapter<?> create(
        Type type, Set<? extends Annotation> annotations, Moshi moshi) {
      Class<?> rawType = Types.getRawType(type);
      if (!annotations.isEmpty()) return null;
      if (rawType == List.class || rawType == Collection.class) {
        return e_2.b(type, moshi).nullSafe();
      } else if (rawType == Set.class) {
        return e_2.d(type, moshi).nullSafe();
      }
      return null;
    }
  };

  static <T> JsonAdapter<Collection<T>> b(
      Type type, Moshi moshi) {
    JsonAdapter<T> elementAdapter =
        moshi.adapter(Types.collectionElementType(type, Collection.class));
    return new e_2<Collection<T>, T>(elementAdapter) {
      @Override Collection<T> c() {
        return new ArrayList<>();
      }
    };
  }

  static <T> JsonAdapter<Set<T>> d(Type type, Moshi moshi) {
    JsonAdapter<T> elementAdapter =
        moshi.adapter(Types.collectionElementType(type, Collection.class));
    // A LinkedHashSet keeps the order of first appearance and drops repeated elements, so [1,1,2]
    // reads back as a two-element set.
    return new e_2<Set<T>, T>(elementAdapter) {
      @Override Set<T> c() {
        return new LinkedHashSet<>();
      }
    };
  }

  private final JsonAdapter<T> a;

  private e_2(JsonAdapter<T> elementAdapter) {
    this.a = elementAdapter;
  }

  abstract C c();

  @Override public C fromJson(JsonReader reader) throws IOException {
    // c() is called on each read, so no container is shared between results.
    C result = c();
    reader.beginArray();
    while (reader.hasNext()) {
      result.add(a.fromJson(reader));
    }
    reader.endArray();
    return result;
  }

  @Override public void toJson(JsonWriter writer, C value) throws IOException {
    writer.beginArray();
    for (T element : value) {
      a.toJson(writer, element);
    }
    writer.endArray();
  }

  @Override public String toString() {
    return a + ".collection()";
  }
}
