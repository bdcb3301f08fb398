package reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Holds a Java type: the one given, or else the type argument of the subclass's generic superclass.
 */
public abstract class TypeToken {
    public final Type type;

    protected TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        this.type = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : Object.class;
    }

    protected TypeToken(Type type) {
        this.type = type;
    }
}
