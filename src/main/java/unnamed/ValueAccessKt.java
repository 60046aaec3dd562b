package unnamed;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class ValueAccessKt {

  // Returns the value's data as an object, or the empty object when it is anything else.
  @NotNull
  public static final ObjectData asObjectOrEmpty(@NotNull Value value) {
    Intrinsics.checkNotNullParameter(value, "<this>");
    Data data = value.getData();
    // Null data also fails instanceof, so it falls back to EMPTY; the result is never null.
    ObjectData obj = data instanceof ObjectData ? (ObjectData) data : null;
    return obj == null ? ObjectData.EMPTY : obj;
  }

}
