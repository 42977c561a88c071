package com.norvarel.qukan.web.fragment;

import com.norvarel.framework.annotation.Route;

/**
 * The novel tab: the web page named by "extra_web_url", loaded when the tab is first shown.
 */
@Route("qkan://app/fragment/novel_tab_fragment")
public class NovelTabFragment extends BaseWebFragment {
}
