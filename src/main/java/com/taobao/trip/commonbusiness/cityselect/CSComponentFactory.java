/*
 * A registry that maps a component id string to a component class for the city-select screens. A
 * general table is filled once when the class loads. Per-business tables are filled later through
 * the public register method. Lookup checks the business table first and falls back to the general
 * one. In both tables the first class registered for an id stays; later registrations for that id
 * are ignored.
 */
package com.taobao.trip.commonbusiness.cityselect;

import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSAlphabetIndexComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSCountryGridComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSDefSuggestComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSGridComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSHistoryComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSImageGridComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSListLineComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSListMoreComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSLocationComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSTitleComponent;

import java.util.HashMap;
import java.util.Map;

public class CSComponentFactory
{
    /**
     * The general table, keyed by RenderType and BizComponentType values.
     */
    private static Map<String, Class<? extends CSBaseComponent>> sComponentList = new HashMap<String, Class<? extends CSBaseComponent>>();

    /**
     * Outer key is the business type; the inner map holds that business's id-to-class overrides.
     */
    private static Map<String, Map<String,Class<? extends CSBaseComponent>>> sBizComponentList =new HashMap<String, Map<String, Class<? extends CSBaseComponent>>>();

    static {
        // The static block runs on class load, so these defaults exist before any lookup.
        // CITY_INDEX maps to the title component, not to a list.
        registerCSComponent(CSConstant.RenderType.LIST, CSListLineComponent.class);
        registerCSComponent(CSConstant.RenderType.GRID, CSGridComponent.class);
        registerCSComponent(CSConstant.RenderType.COUNTRY_GRID, CSCountryGridComponent.class);
        registerCSComponent(CSConstant.RenderType.IMAGE_GRID, CSImageGridComponent.class);
        registerCSComponent(CSConstant.BizComponentType.HISTORY, CSHistoryComponent.class);
        registerCSComponent(CSConstant.BizComponentType.LOCATION, CSLocationComponent.class);
        registerCSComponent(CSConstant.BizComponentType.ALPHABET_INDEX, CSAlphabetIndexComponent.class);
        registerCSComponent(CSConstant.RenderType.LIST_MORE_TAG, CSListMoreComponent.class);
        registerCSComponent(CSConstant.BizComponentType.CITY_INDEX, CSTitleComponent.class);
        registerCSComponent(CSConstant.RenderType.DEF_SUGGEST, CSDefSuggestComponent.class);
    }


    /**
     * Private, and only used by the static block. An id already present keeps its class.
     */
    private static void registerCSComponent(String id, Class<? extends CSBaseComponent> componentClass)
    {
        if (!sComponentList.containsKey(id)) {
            sComponentList.put(id, componentClass);
        }
    }
    /**
     * Creates the business's inner map on first use. A class already registered for the same
     * business and id cannot be replaced.
     */
    public static void registerCSComponent(String bizType,String id, Class<? extends CSBaseComponent> componentClass)
    {
        Map<String,Class<? extends CSBaseComponent>> map = sBizComponentList.get(bizType);
        if (null ==map){
            map = new HashMap<String,Class<? extends CSBaseComponent>>();
            sBizComponentList.put(bizType,map);
        }

        if (!map.containsKey(id)) {
            map.put(id, componentClass);
        }
    }

    /**
     * Example: for ("hotel", "list") this returns the hotel override if one was registered, else
     * CSListLineComponent. An id found in neither table gives null.
     */
    public static Class<? extends CSBaseComponent> getCSComponent(String bizType,String id)
    {
        Map<String,Class<? extends CSBaseComponent>> map = sBizComponentList.get(bizType);
        if (null != map && map.containsKey(id)) {
            return map.get(id);
        }
        else {
            return sComponentList.get(id);
        }
    }
}
