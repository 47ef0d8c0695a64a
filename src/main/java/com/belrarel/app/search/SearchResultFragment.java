/*
 * Abstract fragment whose only contract is setKeyword, so the search host can push text without
 * knowing the concrete panel.
 */
package com.belrarel.app.search;

import com.belrarel.app.GyqFragment;

/**
 * Base of the panels under the search box (KeywordResultFragment, NoKeywordResultFragment). The
 * host finds the shown panel by class name and hands it each new text through setKeyword.
 */
public abstract class SearchResultFragment extends GyqFragment {

    public abstract void setKeyword(String keyword);
}
