/*
 * Turns a layout resource id plus its inflated root view into the matching binding object for five
 * fragment layouts. A layout id is first mapped through INTERNAL_LAYOUT_ID_LOOKUP to a local
 * constant from 1 to 5. The switch then picks the binding class, and the root view's tag must name
 * that same layout or the call throws. getLayoutId runs the other way, from tag string to layout
 * id, and convertBrIdToString turns BR ids into names; both read static tables filled once, when
 * their holder class loads.
 */
package com.obvavo.bolt;

import android.databinding.DataBinderMapper;

import com.obvavo.bolt.databinding.FragmentCreatePasswordBindingImpl;
import com.obvavo.bolt.databinding.FragmentLoginBindingImpl;
import com.obvavo.bolt.databinding.FragmentSignUpBindingImpl;
import com.obvavo.bolt.databinding.FragmentTermsBindingImpl;
import com.obvavo.bolt.databinding.FragmentWebViewBindingImpl;

import java.util.ArrayList;

public class DataBinderMapperImpl extends android.databinding.DataBinderMapper {
  private static final int LAYOUT_FRAGMENTCREATEPASSWORD = 1;

  private static final int LAYOUT_FRAGMENTLOGIN = 2;

  private static final int LAYOUT_FRAGMENTSIGNUP = 3;

  private static final int LAYOUT_FRAGMENTTERMS = 4;

  private static final int LAYOUT_FRAGMENTWEBVIEW = 5;

  /**
   * Keys are R.layout ids and values are the LAYOUT_ constants; the constants start at 1 because
   * get returns 0 for an absent key.
   */
  private static final android.util.SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new android.util.SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obvavo.bolt.R.layout.fragment_create_password, LAYOUT_FRAGMENTCREATEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obvavo.bolt.R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obvavo.bolt.R.layout.fragment_sign_up, LAYOUT_FRAGMENTSIGNUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obvavo.bolt.R.layout.fragment_terms, LAYOUT_FRAGMENTTERMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obvavo.bolt.R.layout.fragment_web_view, LAYOUT_FRAGMENTWEBVIEW);
  }
  @Override
  public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means the layout is not one of the five, so control falls through to return null.
    if(localizedLayoutId > 0) {
      // The inflated root carries a tag such as layout/fragment_login_0, and a view without that
      // tag is rejected just below.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTCREATEPASSWORD: {
          if ("layout/fragment_create_password_0".equals(tag)) {
            return new FragmentCreatePasswordBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_create_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGIN: {
          // Example: R.layout.fragment_login maps to 2, and only the tag layout/fragment_login_0
          // builds a FragmentLoginBindingImpl; any other tag throws.
          if ("layout/fragment_login_0".equals(tag)) {
            return new FragmentLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNUP: {
          if ("layout/fragment_sign_up_0".equals(tag)) {
            return new FragmentSignUpBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sign_up is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTERMS: {
          if ("layout/fragment_terms_0".equals(tag)) {
            return new FragmentTermsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_terms is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEBVIEW: {
          if ("layout/fragment_web_view_0".equals(tag)) {
            return new FragmentWebViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_web_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a known layout with a tagged first view still returns null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Example: layout/fragment_terms_0 gives R.layout.fragment_terms, and an unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for any id other than 0 and 1.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public java.util.List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The list holds one mapper, a new instance of the DataBinderMapperImpl in the library's
    // baseAdapters package.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested holder class, its table is built only on the first use of convertBrIdToString.
   */
  private static class InnerBrLookup {
    static final android.util.SparseArray<String> sKeys = new android.util.SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "vm");
    }
  }

  /**
   * Loaded on the first getLayoutId call with a non-null tag; each key is the tag that a layout's
   * root view carries.
   */
  private static class InnerLayoutIdLookup {
    static final java.util.HashMap<String, Integer> sKeys = new java.util.HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/fragment_create_password_0", com.obvavo.bolt.R.layout.fragment_create_password);
      sKeys.put("layout/fragment_login_0", com.obvavo.bolt.R.layout.fragment_login);
      sKeys.put("layout/fragment_sign_up_0", com.obvavo.bolt.R.layout.fragment_sign_up);
      sKeys.put("layout/fragment_terms_0", com.obvavo.bolt.R.layout.fragment_terms);
      sKeys.put("layout/fragment_web_view_0", com.obvavo.bolt.R.layout.fragment_web_view);
    }
  }
}
