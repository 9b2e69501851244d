/*
 * Extends the guide contract with dirty-flag tracking, factories that make local categories,
 * channels and shows either fresh or copied from existing ones, and deletion at each level.
 */
package velneto.ReplayGuide;

public interface LocalGuideI extends GuideI {

    public boolean isGuideModified();
    public void resetGuideModified();

    public LocalCategoryI createNewCategory();
    public LocalCategoryI createNewCategory(CategoryI nCat);
    public LocalChannelI createNewChannel();
    public LocalChannelI createNewChannel(ChannelI nChan);
    public LocalShowI createNewShow();
    public LocalShowI createNewShow(ShowI nShow);

    public LocalCategoryI getDefaultCategory();
    public boolean deleteCategory(LocalCategoryI cat);
    public boolean deleteChannel(LocalChannelI ch);
    public boolean deleteShow(LocalShowI show);
}
