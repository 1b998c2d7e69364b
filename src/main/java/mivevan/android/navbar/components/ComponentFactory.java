/*
 * Creates each kind of component by looking up its Builder interface through GetIt and calling
 * build with the given context. Each method is one lookup plus one build, so the concrete class is
 * whatever builder is registered. Adding a component kind means declaring its nested Builder and
 * adding a matching method here.
 */
package mivevan.android.navbar.components;

import android.content.Context;

import mivevan.android.getit.GetIt;

public class ComponentFactory {

    public static IZenvelixImageComponent createImageComponent(Context context) {
        return GetIt.get(IZenvelixImageComponent.Builder.class).build(context);
    }

    public static IZenvelixIconFontComponent createIconFontComponent(Context context) {
        return GetIt.get(IZenvelixIconFontComponent.Builder.class).build(context);
    }

    public static IZenvelixTextComponent createTextComponent(Context context) {
        return GetIt.get(IZenvelixTextComponent.Builder.class).build(context);
    }

    public static IZenvelixTitleComponent createTitleComponent(Context context) {
        return GetIt.get(IZenvelixTitleComponent.Builder.class).build(context);
    }

    public static IZenvelixTabComponent createTabComponent(Context context) {
        return GetIt.get(IZenvelixTabComponent.Builder.class).build(context);
    }

    public static IZenvelixSearchComponent createSearchComponent(Context context) {
        return GetIt.get(IZenvelixSearchComponent.Builder.class).build(context);
    }

    public static IZenvelixMoreComponent createMoreComponent(Context context) {
        return GetIt.get(IZenvelixMoreComponent.Builder.class).build(context);
    }

    public static IZenvelixMsgBoxComponent createMsgBoxComponent(Context context) {
        return GetIt.get(IZenvelixMsgBoxComponent.Builder.class).build(context);
    }
}
