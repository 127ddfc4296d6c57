/*
 * Attaches one throwable to another as suppressed by calling Throwable.addSuppressed reflectively;
 * the method is looked up once, when the nested holder class first loads, and if it was not found
 * the call does nothing. Any failure, the null checks included, is rethrown unchecked through
 * sneakyThrow. createStrategy separately returns a new ThreadLocalRandomImpl.
 */
package exceptions;

import java.lang.reflect.Method;

import kotlin.collections.e_2;

import runtime.Checks;
import util.random.RandomBase;
import util.random.ThreadLocalRandomImpl;

/** Calls `addSuppressed` through reflection when the runtime provides it. */
public class SuppressionHelper {
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Checks.checkNotNullParameter(cause, "cause");
            Checks.checkNotNullParameter(exception, "exception");

            Method method = ThrowableMethods.addSuppressedMethod;

            // A null method means the lookup found nothing, so the exception is dropped rather
            // than attached.
            if (method != null)
                method.invoke(cause, exception);
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that this path
            // ends here.
            throw sneakyThrow(thrown);
        }
    }

    public RandomBase createStrategy() {
        return new ThreadLocalRandomImpl();
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    private static final class ThrowableMethods {
        public static final ThrowableMethods instance = new ThrowableMethods();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            // getMethods lists only public methods, inherited ones included; each loop below keeps
            // the first match it meets.
            Method[] throwableMethods = Throwable.class.getMethods();
            Checks.checkNotNullExpressionValue(throwableMethods, "throwableMethods");

            Method addSuppressed = null;
            for (Method it : throwableMethods)
            {
                if (Checks.areEqual(it.getName(), "addSuppressed")
                        && Checks.areEqual(e_2.v(it.getParameterTypes()), Throwable.class))
                {
                    addSuppressed = it;
                    break;
                }
            }
            addSuppressedMethod = addSuppressed;

            Method getSuppressed = null;
            for (Method it : throwableMethods)
            {
                if (Checks.areEqual(it.getName(), "getSuppressed"))
                {
                    getSuppressed = it;
                    break;
                }
            }
            getSuppressedMethod = getSuppressed;
        }
    }

}
