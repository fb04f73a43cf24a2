/*
 * Shows one contract PDF, lets the user drag their signature image over the page, and sends its
 * place in PDF points to the host ContracDetailViewShouAty for signing. displayFile loads the
 * file, and on each page change calculatePdfWidthOrHeight reads the page size, resizes the viewer
 * to the page's ratio and stores the conversion factors. Touch moves on the signature image update
 * the bounds l, t, r and b, and the commit handler turns them into PDF coordinates with those
 * factors. The fragment must be attached to ContracDetailViewShouAty, and displayFile must run
 * before a download or commit. dismissProgressDialog and setGONESignButton close the progress
 * dialog that a successful commit leaves open.
 */
package com.lanlevel.lqbsign.aty.createcontract.qsfrag;

import android.Manifest;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfReader;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.createcontract.ContracDetailViewShouAty;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.fragment.base.BaseFrag;
import com.lanlevel.lqbsign.utils.FontUtil;
import com.lanlevel.lqbsign.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pub.devrel.easypermissions.EasyPermissions;

public class QSOneFrag extends BaseFrag{

    @BindView(R.id.pdf_view)
    PDFView pdfView;


    @BindView(R.id.add_sign_id)//添加签名
    LinearLayout add_sign_id;
    @BindView(R.id.sign_img_id)//添加签名URL
            ImageView sign_img_id;
    @BindView(R.id.commit_contract_id)//提交合同
            TextView commit_contract_id;
    @BindView(R.id.un_sign_module)//未签署后 隐藏 可操作
            LinearLayout un_sign_module;
    @BindView(R.id.ll_id_1)//下载pdf
            LinearLayout ll_id_1;

    /**
     * Host activity, cast in setListener; initSignParam and sign are called on it at commit.
     */
    private ContracDetailViewShouAty contracDetailViewShouAty;

    /**
     * Total page count from the last page change, also used as the page number whose size is read.
     */
    public int pageCount=0;

    /**
     * Page width and, below, page height in PDF points, read from the file itself.
     */
    private float pdfWidths=0;
    private float pdfHeight;
    /**
     * Page width divided by height, for example 595 / 842 ≈ 0.707 for a portrait A4 page.
     */
    private float pdfWHper=0;
    /**
     * PDF points per dp of viewer width; commit multiplies every dp value by it.
     */
    private float pdfWwer=0;

    /**
     * Viewer width in pixels, rebuilt from its dp value.
     */
    private float wighIn=0;
    /**
     * Index of the shown page as given by the page-change callback; it is sent with the
     * signature's place.
     */
    private int pageNo=0;

    /**
     * Pixel height given to the viewer so it matches the page ratio; commit measures Y up from
     * this bottom edge.
     */
    private float highIn=0;

    /**点位{y1 下拉移动的Y  newY 手指移动的Y坐标  dY 手指移动的Y坐标-位置点}*/
    private int y1=0,newY=0,dY=0;

    /**
     * Same roles as y1, newY and dY, on the X axis.
     */
    private int dX=0,newX=0,x1=0;



    /**
     * Last bounds the drag gave the signature image. Commit reads l and t, so both stay 0 if the
     * image was never moved.
     */
    private  int l = 0,b= 0,r= 0,t= 0;//控件坐标点

    /**
     * Folder the download button copies into; the file name there is fixed, so each download
     * overwrites the last one.
     */
    private String download =  Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;

    /**
     * Local path of the shown PDF, set by displayFile and null until then.
     */
    private String filePath;




    @Override
    public int initView() {
        return R.layout.aty_contract_detail_view_shou_one;
    }


    /**
     * Copies all of input to output through 2 KB buffers and returns the byte count; a 5000-byte
     * file is read as 2048, 2048 and 904. Both streams are closed in finally even when a read or
     * write throws. Close errors are ignored, and a read or write exception still reaches the
     * caller.
     */
    public  int copyStream(InputStream input, OutputStream output)
            throws Exception {
        byte[] buffer = new byte[2048];
        BufferedInputStream in = new BufferedInputStream(input, 2048);
        BufferedOutputStream out = new BufferedOutputStream(output, 2048);
        int count = 0;

        try {
            int n = 0;
            while ((n = in.read(buffer, 0, 2048)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();

        }finally {
            try {
                out.close();
            } catch (IOException e) {
            }
            try {
                in.close();
            } catch (IOException e) {

            }
        }

        return count;
    }

    @Override
    public void setListener() {
        // The cast throws if the fragment sits in another activity.
        contracDetailViewShouAty= (ContracDetailViewShouAty) getActivity();
        add_sign_id.setOnClickListener(v->{


            // Only status 1 allows the image to be shown; any other status only shows a toast.
            if (Config.getUserInfo().getStatus()==1){
                // A user with no signature URL gets a toast, and the image keeps its current
                // visibility.
                if (Config.getUserInfo().getSignatureUrl()==null){
                    Utils.Toast("请先添加个人签名");
                    return;
                }
                /**通过编辑状态---进行签署文件*/
                sign_img_id.setVisibility(View.VISIBLE);
            }else {
                Utils.Toast("请先进行实名认证");
            }
        });

        //添加1个摆放的LayOut 进行偏移量缩放---坐标点获取

        sign_img_id.setOnTouchListener((v, event) -> {

            // Consuming every touch event keeps the later move events coming to this image.
            MetTouchLeftClick(event);
            return true;
        });



        /**
         * 点击下载pdf
         *
         * */

        ll_id_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File f = new File(filePath);

                InputStream is = null;
                try {
                    is = new FileInputStream(new File(filePath)) ;
                    // An existing file of the same name is replaced; any failure is only printed,
                    // with no toast.
                    OutputStream os = new FileOutputStream(new File(download, "合同正文.pdf")) ;
                    copyStream(is, os);
                     is.close();
                     os.close();
                    Utils.Toast("下载合同成功,路径:" + download + "合同正文.pdf");
                }catch (Exception io){
                    io.printStackTrace();
                }
            }
        });

        commit_contract_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1-1 需要判断是否添加签名
                if (sign_img_id.getVisibility()==View.GONE){
                    // The image is GONE until add_sign_id shows it, and a commit that passed sets
                    // it GONE again.
                    Utils.Toast("请添加签名!");
                    return;
                }






                //判断是否还是没有显示的情况
                if (Config.getUserInfo().getSignatureUrl()==null)
                    if (sign_img_id.getVisibility()==View.INVISIBLE){
                        // This second check stops the commit only when there is no signature URL
                        // and the image is INVISIBLE.
                        Utils.Toast("请添加我的签名!");
                        return;
                    }

                // The dialog stays up after this handler when signing starts; every early exit
                // below dismisses it first.
                dialogUtils.showProgressDialog();

                //TODO 提交合同签字
                String[] perms= {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Without storage permission, the request is made, the progress dialog goes and the
                // commit ends here. The button must be tapped again after granting.
                if(!EasyPermissions.hasPermissions(v.getContext(), perms)) {

                    dialogUtils.dismissProgressDialog();
                    // Passing the fragment sends the permission result back to it.
                    EasyPermissions.requestPermissions(QSOneFrag.this,"需要访问手机存储权限！",10086,perms);
                    return;
                }

                // Pixels become PDF points through dp: pdfWwer is PDF points per dp of view width.
                // Example at density 3: l = 330 px is 110 dp, and with pdfWwer 1.65 gives X ≈ 181.
                float X = FontUtil.px2dp(getContext(), l) * pdfWwer;
                // PDF coordinates start at the bottom left; the screen starts at the top left.
                // highIn - height - t is the gap below the image. Example: (1527 - 180 - 200) px is
                // 382 dp, so Y ≈ 631.
                float Y = FontUtil.px2dp(getContext(), highIn - sign_img_id.getHeight() -t) * pdfWwer;
                /**Y的位置必须换算 PDF本身坐标点在PDF的左下角连线对齐上，手机展示的 pdf在左上角连线对齐*/


                // The image's size is converted the same way.
                if(contracDetailViewShouAty.initSignParam(FontUtil.px2dp(getContext(), sign_img_id.getWidth()) * pdfWwer,X,Y,FontUtil.px2dp(getContext(), sign_img_id.getHeight()) * pdfWwer,pageNo)){
                    // Hiding the image before sign makes a second tap stop at the GONE check
                    // instead of signing again.
                    sign_img_id.setVisibility(View.GONE);

                    // The arguments are passed as given; the progress dialog is left for
                    // dismissProgressDialog or setGONESignButton to close.
                    contracDetailViewShouAty.sign("ldk.pfx","1","签名测试","中国上海");
                }else{

                    // A false result from initSignParam leaves the image where it is so the user
                    // can try again.
                    dialogUtils.dismissProgressDialog();
                    Utils.Toast("签名失败,请重试!");
                }







            }
        });
    }

    @Override
    public void fillData() {

        /**加载自己的签名图片*/
        loadSignatureUrl();
    }



    /**
     * Reads the size of page number pageCount from the file and fits the viewer to it. Because the
     * callback passes the total count, that page is the last one. Example: a 595 × 842 point page
     * in a 360 dp wide viewer gives pdfWHper ≈ 0.707, pdfWwer ≈ 1.653 and a height of about 509
     * dp, or 1528 px at density 3. Any exception is printed, and the fields not yet set keep their
     * earlier values.
     */
    public void calculatePdfWidthOrHeight(int pageCount,String path){
        try {
            this.pageCount= pageCount;
            PdfReader reader = new PdfReader(new FileInputStream(path));
            Document document = new Document(reader.getPageSize(this.pageCount));
            this.pdfWidths=document.getPageSize().getWidth();
            this.pdfHeight=document.getPageSize().getHeight();

            // The viewer's current width, converted to dp.
            float px = FontUtil.px2dp(getContext(), pdfView.getWidth());
            this.wighIn= FontUtil.dp2px(getContext(),px);

            //TODO 1-1----需要计算 2份pdf的不同比例 a3必须计算 a4 不可以 参数值
            this.pdfWHper=pdfWidths/pdfHeight;
            this.pdfWwer=pdfWidths/px;

            float pi = px / pdfWHper;

            this.highIn=FontUtil.dp2px(getContext(),pi);


            // 设置布局参数 TODO 队比例按照宽度缩放比例得出对应 高
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FontUtil.dp2px(getContext(),pi));
            // The width is kept and only the height follows the page ratio.
            this.pdfView.setLayoutParams(linearParams);//控件设置笔比例
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 展示 pdf
     *@param path 本机路径
     */
    public void displayFile(String path) {
        // Kept for the download button.
        filePath=path;
        // Pages swipe sideways and snap one at a time, and double-tap zoom is off.
        pdfView.fromFile(new File(path))
                .fitEachPage(true)
                .pageSnap(true) // snap pages to screen boundaries
                .pageFling(true) // make a fling change only a single page like ViewPager
                .nightMode(false)
                .enableAnnotationRendering(true)
                .enableAntialiasing(true)
                .enableSwipe(true)

                .enableDoubletap(false)
                                  .onPageChange(new OnPageChangeListener() {
                                      @Override
                                      public void onPageChanged(int page, int pageCount) {
                                          //TODO 1-1 总页数计算---android的pdf 大小 横向值---可以根据手机 这里用平板作为参数
                                          calculatePdfWidthOrHeight(pageCount,path);
                                          // pageNo follows the page the user swiped to and goes
                                          // out with the signature at commit.
                                          pageNo = page;
                                          //TODO 向H5请求对应的签章数据
                                          Log.e("iozhaq:", String.valueOf(page));
                                          Log.e("iozhaq:", String.valueOf(pageCount));
                                      }
                                  })
                .swipeHorizontal(true)
                .autoSpacing(true)
                .load();
        // Zooms to 3 and back to 1 with a 1 ms pause on the calling thread, so the viewer ends at
        // zoom 1.
        pdfView.zoomTo(3f);
        try {
            Thread.sleep(1);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        pdfView.zoomTo(1f);
    }



    /**
     * Drags the signature image by the finger's raw screen movement since the previous event and
     * keeps it inside the viewer's width and height.
     */
    private void MetTouchLeftClick(MotionEvent event){
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so the deltas stay correct while the image
                // moves under the finger.
                x1 = (int) event.getRawX();
                y1 = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                newY = (int) event.getRawY();
                newX = (int) event.getRawX();
                // Deltas are measured from the last event, not the first, because x1 and y1 are
                // reset after each move.
                dY = newY - y1;
                dX = newX - x1;

                 l = sign_img_id.getLeft() + dX;
                 b = sign_img_id.getBottom() + dY;
                 r = sign_img_id.getRight() + dX;
                 t = sign_img_id.getTop() + dY;
                // Left and top are clamped first and right and bottom last, so the right and
                // bottom edges win when the image is larger than the viewer. Example: with a 1080
                // px wide viewer and a 200 px image, l = 950 gives r = 1150, which is cut to 1080,
                // and that moves l back to 880.
                if (l < 0) {
                    l = 0;
                    r = l + sign_img_id.getWidth();
                }
                if(t < 0){
                    t = 0;
                    b = t + sign_img_id.getHeight();
                }
                if (r > pdfView.getWidth()) {
                    r = pdfView.getWidth();
                    l = r - sign_img_id.getWidth();
                }
                if (b > pdfView.getHeight()) {
                    b = pdfView.getHeight();
                    t = b - sign_img_id.getHeight();
                }
                Log.e("移动","是是是=="+t);
                // A move that lands exactly at the top (t clamped to 0) is laid out too, so the
                // stored l and t are where the image is shown.
                if (t>=0)
                //可操作距离
                 sign_img_id.layout(l, t, r, b);
                // Resetting the start point makes each move add only its own step; without it the
                // image would jump by the whole drag again on every event.
                x1 = newX;
                y1 = newY;
                break;
            default:
                break;

        }

    }

    public void loadSignatureUrl(){
        // Memory caching is skipped and the disk keeps the transformed resource. image18 shows
        // while loading and on an error or a null model.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.image18)
                .error(R.mipmap.image18)
                .fallback(R.mipmap.image18)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // The URL is the server address joined to the user's signature path. Loading through the
        // application context ties the request to the app, not to this fragment's lifecycle.
        Glide.with(MyApp.getSingleInstance()).load(Config.getServer()+Config.getUserInfo().getSignatureUrl()).apply(options).into(sign_img_id);//加载用户的签名进行

    }



    /**
     * Dismisses the progress dialog that commit shows, when signing failed.
     */
    public void dismissProgressDialog(){
        dialogUtils.dismissProgressDialog();
    }

    /**
     * Hides the un_sign_module block and closes the dialog left open by commit.
     */
    public void setGONESignButton(){
        un_sign_module.setVisibility(View.GONE);
        dialogUtils.dismissProgressDialog();
    }

}
