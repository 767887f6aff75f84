/*
 * Builds the lists of GuideBean pages for three onboarding flows from string-array resources,
 * drawables and fixed price text. Each flow ends with a subscription page that shows a "7" day
 * trial at "$59.9/year". The icon helpers return new drawable-id arrays on each call, so callers
 * may change them freely.
 */
package unnamed;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.bean.GuideBean;

import java.util.ArrayList;
import java.util.List;

public class GuideFactory {
    /**
     * The titles and contents arrays need an entry for every index used, at least 5 for
     * subscribers and 3 otherwise, or the loop throws ArrayIndexOutOfBoundsException.
     */
    public static List<GuideBean> createGuideSteps(boolean isSubscribe) {
        List<GuideBean> list = new ArrayList<>();
        int[] images = new int[]{
                R.drawable.img_guide_1,
                R.drawable.img_guide_2,
                R.drawable.img_guide_3,
                R.drawable.img_guide_4,
                R.drawable.img_guide_5};
        String[] titles = ResourceUtil.getStringArray(R.array.guide_title_0);
        String[] contents = ResourceUtil.getStringArray(R.array.guide_content_0);
        for (int i = 0; i < images.length; i++) {
            // Non-subscribers stop after indices 0 to 2 and get 3 pages. So the offer page at the
            // last index, 4, appears only when isSubscribe is true.
            if (!isSubscribe && i == 3) {
                break;
            }
            GuideBean guideBean = new GuideBean();
            guideBean.setSubscribePage(isSubscribe);
            guideBean.setImgResId(images[i]);
            guideBean.setTitle(titles[i]);
            guideBean.setContent(contents[i]);
            // Only the fifth image's page carries the trial description and subscribe button text.
            // Every other page gets a continue button.
            if (i == images.length - 1) {
                guideBean.setDesc(String.format(ResourceUtil.getString(R.string.txt_subscribe_text), "7", "$59.9/year"));
                guideBean.setText(ResourceUtil.getString(R.string.try_free_amp_subscribe));
            } else {
                guideBean.setText(ResourceUtil.getString(R.string.txt_continue));
            }
            list.add(guideBean);
        }
        return list;
    }

    public static List<GuideBean> createQuestionnaireGuideSteps() {
        List<GuideBean> list = new ArrayList<>();
        String[] titles = ResourceUtil.getStringArray(R.array.guide_title_1);
        String[] contents = ResourceUtil.getStringArray(R.array.guide_content_1);
        List<String> iconList = ResourceUtil.getStringList(R.array.guide_content_1_questionnaire);
        List<String> iconListPay = ResourceUtil.getStringList(R.array.guide_content_1_subscribe);
        AbTestManager.getInstance().getVariantD();
        // Each title makes one page, and contents must be at least as long as titles. The other
        // value marks the page kind: 0 for plain pages and 1 for the last page, which also carries
        // iconList.
        for (int i = 0; i < titles.length; i++) {
            GuideBean guideBean = new GuideBean();
            if (i < titles.length - 1) {
                guideBean.setBgResId(R.drawable.img_guide_2_1);
                guideBean.setTitle(titles[i]);
                guideBean.setContent(contents[i]);
                guideBean.setText(ResourceUtil.getString(R.string.txt_continue));
                guideBean.setOther(0);
            } else if (i == titles.length - 1) {
                guideBean.setBgResId(R.drawable.img_guide_2_2);
                guideBean.setTitle(titles[i]);
                guideBean.setContent(contents[i]);
                guideBean.setArr(iconList);
                guideBean.setText(ResourceUtil.getString(R.string.txt_continue));
                guideBean.setOther(1);
            }
            list.add(guideBean);
        }
        // The result has titles.length + 2 pages. For example, 4 titles give pages with other
        // values 0, 0, 0, 1, 2 and 3.
        GuideBean guideBean = new GuideBean();
        guideBean.setBgResId(R.drawable.img_guide_2_3);
        guideBean.setText(ResourceUtil.getString(R.string.txt_continue));
        guideBean.setOther(2);
        list.add(guideBean);

        //此处为订阅
        GuideBean guideBeanPay = new GuideBean();
        guideBeanPay.setBgResId(R.drawable.img_guide_2_1);
        guideBeanPay.setArr(iconListPay);
        guideBeanPay.setSubscribePage(true);
        guideBeanPay.setIcons(getFreeTrialIcons());
        guideBeanPay.setText(ResourceUtil.getString(R.string.try_free_amp_subscribe));
        guideBeanPay.setDesc(String.format(ResourceUtil.getString(R.string.txt_subscribe_text), "7", "$59.9/year"));
        guideBeanPay.setOther(3);
        list.add(guideBeanPay);
        return list;
    }

    public static List<GuideBean> createPromotionSteps() {
        List<GuideBean> list = new ArrayList<>();
        String[] titles = ResourceUtil.getStringArray(R.array.guide_title_2);
        int[] images = new int[]{
                R.mipmap.ic_promotion_desc_1,
                R.mipmap.ic_promotion_desc_2,
                R.mipmap.ic_promotion_desc_3,
                R.mipmap.ic_promotion_desc_4};
        // These pages carry only a title.
        for (String t : titles) {
            GuideBean guideBean = new GuideBean();
            guideBean.setTitle(t);
            list.add(guideBean);
        }
        //订阅页面

        List<String> promotions = ResourceUtil.getStringList(R.array.txt_promotions);
        // The final offer page holds the four promotion icons, the promotions list and the price.
        // The result therefore has titles.length + 1 pages.
        GuideBean guideBean = new GuideBean();
        guideBean.setTitle("Deep Relax Plus");
        guideBean.setSubscribePage(true);
        guideBean.setImgResId(R.mipmap.ic_promotion_1);
        guideBean.setIcons(images);
        guideBean.setText("$59.9/year");
        guideBean.setContent(String.format(ResourceUtil.getString(R.string.txt_subscribe_text1), "7", "$59.9/year"));
        guideBean.setDesc("Not sure yet? Enable free trial");
        guideBean.setDesc1("Free trial is enabled");
        guideBean.setArr(promotions);
        list.add(guideBean);
        return list;
    }

    public static int[] getFreeTrialIcons() {
        return new int[]{R.drawable.fufei_1, R.drawable.fufei_2, R.drawable.fufei_3, R.drawable.fufei_4};
    }

    public static int[] getQuestionnaireIconsA() {
        return new int[]{R.drawable.ic_wenjuan_a1, R.drawable.ic_wenjuan_a2, R.drawable.ic_wenjuan_a3};
    }

    public static int[] getQuestionnaireIconsB() {
        return new int[]{R.drawable.ic_wenjuan_b1, R.drawable.ic_wenjuan_b2, R.drawable.ic_wenjuan_b3};
    }

    public static int[] getQuestionnaireIconsC() {
        return new int[]{R.drawable.ic_wenjuan_c1, R.drawable.ic_wenjuan_c2, R.drawable.ic_wenjuan_c3};
    }

    public static int[] getQuestionnaireIconsD() {
        return new int[]{R.drawable.ic_wenjuan_d1, R.drawable.ic_wenjuan_d2, R.drawable.ic_wenjuan_d3};
    }

    public static int[] getQuestionnaireIconsE() {
        return new int[]{R.drawable.ic_wenjuan_e1, R.drawable.ic_wenjuan_e2, R.drawable.ic_wenjuan_e3};
    }
}
