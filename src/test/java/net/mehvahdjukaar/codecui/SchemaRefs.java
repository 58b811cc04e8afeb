package net.mehvahdjukaar.codecui;

/** Test access to a bound {@link Schema.Ref}, which codecui itself builds only for recursive codecs. */
public final class SchemaRefs {

    private SchemaRefs() {
    }

    /**
     * Returns a ref already bound to target. A is not checked against target's type.
     */
    public static <A> Schema.Ref<A> boundTo(Schema<?> target) {
        Schema.Ref<A> ref = new Schema.Ref<>();
        ref.bind(target);
        return ref;
    }
}
