/*
 * Animates one butterfly model. A constructor loads an .obj model and picks out its wing, shadow,
 * blink and prop sub-objects. setData or setpagenewdata then requests bitmaps through
 * CachedResource, and each bitmap comes back through fuback to become a wing or shadow material.
 * On each frame the caller sets actType and moveType and calls update, which advances the frame
 * counter, animates the wings or body, moves the model in the chosen flight style, toggles blink
 * parts and spins prop parts. The move methods share heading and pitch state (dy, dx, isAvoiding)
 * across frames and steer the butterfly back once it is more than 12 units from the origin on the
 * x-z plane.
 */
package com.sellarix.d3dloader;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.sellarix.R;
import com.sellarix.application.Global;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL11;

/**
 * Implementing the callback interface lets CachedResource hand loaded bitmaps back through fuback,
 * tagged with the request code passed to getImage.
 */
public class ButterflyObject implements CachedResource.MyCallInterface {
    /**
     * Also the starting step for every act method, because the constructors and backDefault set
     * wingsRotationDelta to it.
     */
    public static final float kDeltaAngle = 10;    //飞行拍翅的摆动幅度
    /**
     * Clamp bounds for actFlap. From 0 the angle climbs 10, 20, …, 60. The 70 overshoot is clamped
     * back to 60, so the peak and trough each show for two frames, giving a 20-frame cycle.
     */
    public static final int kMinWingAngle = -30;
    public static final int kMaxWingAngle = 60;
    /**
     * The radius is sqrt(x²+z²), so height plays no part in the boundary.
     */
    public static final int kMaxMovableArea = 12;    //活动范围：圆形，半径为12
    /**
     * Toggles between 0 and 1 so that moveRandom does its work only on every second call.
     */
    int kzsd = 0;

    public enum ButterflyActType {
        ButterflyActTypeStop,            //停止翅膀拍动
        ButterflyActTypeFlap,            //翅膀拍动
        ButterflyActTypeSmallFlap,        //微微拍翅
        ButterflyActTypeTremble,        //抖动身躯
    }

    public enum ButterflyMoveType {
        ButterflyMoveTypeStop,            //不移动
        ButterflyMoveTypeRandom,        //大范围随机飞行
        ButterflyMoveTypeFlight,        //飞行（源点向某方向飞行）
        ButterflyMoveTypeLanding,        //降落（从空中降落到指定点）
        ButterflyMoveTypeFloating,        //小范围随机飞行
        ButterflyMoveTypeZig,            //上下忽高忽低旋转式飞行
        ButterflyMoveTypeBuzz,            //向某个方向嗡飞
    };

    /**
     * After each constructor that loads a model, obj and obj3d refer to the same model.
     */
    Object3D obj3d;
    /**
     * Null in the no-arg constructor and aliases of wing_r/wing_l otherwise, so the act methods
     * check wing_r3d before rotating this pair.
     */
    Object3D wing_l3d;
    Object3D wing_r3d;
    Object3D shadow;

    /**
     * dx is the pitch in degrees, used as the x rotation and for climbing or diving. dy is the
     * heading change added to rotation.y on a frame.
     */
    float dx, dy;
    /**
     * wingsRotation is the current wing angle in degrees; wingsRotationDelta is the signed step
     * added to it on each act frame.
     */
    float wingsRotation, wingsRotationDelta;
    boolean isAvoiding;    //如果飞到最大范围边缘则转向
    /**
     * Filled by prefix lookups only in the ButterflyData constructor; the constructors using
     * butterfly.obj leave these null.
     */
    Vector<Object3D> blinkArray;
    Vector<Object3D> prop_yArray;
    Vector<Object3D> prop_xArray;
    Vector<Object3D> prop_zArray;
    ButterflyData data;    // 蝴蝶数据
    WFObjLoader loader;
    Object3D obj;
    Object3D wing_r;
    Object3D wing_l;
    ButterflyActType actType;                //动作
    public ButterflyMoveType moveType;        //飞行方式
    /**
     * Counts frames since construction or backDefault. update increments it first, so the first
     * update sees 1.
     */
    int counter;
    //标记，是否是小蝴蝶。当开关打开时。蝴蝶为小蝴蝶
    boolean small;


    /**
     * 默认蝴蝶
     */
    public ButterflyObject() {
        if (loader == null) {
            loader = new WFObjLoader();
        }
        final String path = "butterfly.obj";
        // The bundled model names its parts with hyphens, unlike the underscore names used by the
        // ButterflyData constructor.
        obj = loader.object3DWithPath(path);
        wing_r = obj.object3DForName("wing-r");
        wing_l = obj.object3DForName("wing-l");
        //不透明处理
        wing_r.enabledAlphaTest = true;
        wing_r.alphaThreshold = 0.5f;
        wing_l.enabledAlphaTest = true;
        wing_l.alphaThreshold = 0.5f;

        shadow = obj.object3DForName("shadow");

        shadow.enabledAlphaTest = true;
        shadow.alphaThreshold = 0.01f;
        // The shadow starts hidden; only showShadow(true) or loadedShadow2 make it visible.
        shadow.visible = false;

        obj.position = new Vector3D(0, 0, 0);
        // The model stays hidden until setTexture receives a non-null bitmap.
        obj.visible = false;

        // The first flap step therefore opens the wings by +10 degrees.
        wingsRotationDelta = kDeltaAngle;

        actType = ButterflyActType.ButterflyActTypeStop;
        moveType = ButterflyMoveType.ButterflyMoveTypeStop;
        counter = 0;
        obj3d = obj;
    }

    /**
     * 3D实例构造
     *
     * @param bd
     * @throws Exception
     */
    public ButterflyObject(ButterflyData bd) throws Exception {
        // A model is loaded only when the manager resolves a path for bd.obj3d.
        String fpath = Obj3DManager.fetchObjPath(bd.obj3d);
        if (fpath != null) {
            if (loader == null) {
                loader = new WFObjLoader();
            }
            loader.rightHanded = false;
            obj3d = loader.object3DWithPath(fpath);
            obj = obj3d;
            obj.visible = true;
            obj3d.visible = true;
            // These prefix groups drive the random blinking and prop spinning in update.
            blinkArray = obj3d.object3DsWithPrefix("blink");
            prop_xArray = obj3d.object3DsWithPrefix("prop_x");
            prop_yArray = obj3d.object3DsWithPrefix("prop_y");
            prop_zArray = obj3d.object3DsWithPrefix("prop_z");
            // Underscore part names here, hyphenated ones in butterfly.obj.
            wing_r3d = obj3d.object3DForName("wing_r");
            wing_l3d = obj3d.object3DForName("wing_l");
            wing_r = wing_r3d;
            wing_l = wing_l3d;
        }
    }

    /**
     * 使用默认模型构造并加载数据
     *
     * @param bd
     * @param isSmall
     */
    public ButterflyObject(ButterflyData bd, boolean isSmall) {
        if (loader == null) {
            loader = new WFObjLoader();
        }
        final String path = "butterfly.obj";
        obj = loader.object3DWithPath(path);
        wing_r = obj.object3DForName("wing-r");
        wing_l = obj.object3DForName("wing-l");
        //不透明处理
        wing_r.enabledAlphaTest = true;
        wing_r.alphaThreshold = 0.5f;
        wing_l.enabledAlphaTest = true;
        wing_l.alphaThreshold = 0.5f;

        shadow = obj.object3DForName("shadow");

        shadow.enabledAlphaTest = true;
        shadow.alphaThreshold = 0.01f;
        shadow.visible = false;

        obj.position = new Vector3D(0, 0, 0);
        obj.visible = false;

        wingsRotationDelta = kDeltaAngle;

        actType = ButterflyActType.ButterflyActTypeStop;
        moveType = ButterflyMoveType.ButterflyMoveTypeStop;
        counter = 0;

        // small must be set before setData, because it chooses which request branch setData takes.
        small = isSmall;
        obj3d = obj;
        // Aliasing the wings means the act methods rotate the same parts through both references.
        wing_r3d = wing_r;
        wing_l3d = wing_l;

        // The view is null; setData passes it only to loadedShadow2.
        setData(bd, null);

    }

    /**
     * 给蝴蝶赋予图片
     *
     * @param img
     */
    public void setTexture(Bitmap img) {
        // A null image clears and hides both wings but leaves obj's own visibility unchanged.
        if (img == null) {
            wing_r.material = null;
            wing_l.material = null;
            wing_r.visible = false;
            wing_l.visible = false;


        } else {
            //需要翻转处理
            obj.visible = true;
            Matrix matrix = new Matrix();
            // Scale (-1, 1) mirrors the bitmap left to right, and the mirrored copy becomes the
            // texture.
            matrix.setScale(-1, 1);// 横向翻转
            int width = img.getWidth();
            int height = img.getHeight();
            img = Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
            // One Material is shared by both wings, so they always show the same image.
            Texture tex = new Texture(img);
            Material mat = new Material();
            mat.texture = tex;
            wing_r.material = mat;
            wing_l.material = mat;
            wing_r.visible = true;
            wing_l.visible = true;

        }
    }

    public void setShadow(Bitmap img) {
        // A non-null image only sets the material and does not touch visibility; showShadow or
        // loadedShadow2 decide whether it shows.
        if (img == null) {
            shadow.visible = false;
            shadow.material = null;
        } else {
            Texture tex = new Texture(img);
            Material mat = new Material();
            mat.texture = tex;
            shadow.material = mat;
        }
    }

    public void showShadow(boolean flag) {
        // The bundled drawable is decoded only when no shadow material exists yet, so a shadow
        // already set by setShadow is kept.
        if (flag && shadow.material == null) {
            Bitmap img = BitmapFactory.decodeResource(Global.getInstance().getResources(), R.drawable.shadow);

            Texture tex = new Texture(img);
            Material mat = new Material();
            mat.texture = tex;
            shadow.material = mat;
        }
        shadow.visible = flag;
    }

    /**
     * 将蝴蝶恢复到默认状态
     */
    public void backDefault() {
        actType = ButterflyActType.ButterflyActTypeStop;
        moveType = ButterflyMoveType.ButterflyMoveTypeStop;
        wingsRotation = 0;    //wings's angle
        // The next flap starts by opening the wings upward.
        wingsRotationDelta = kDeltaAngle;        //wings's rotation delta angle
        // Zeroing the wing poses directly means the model doesn't keep its last flap angle while
        // stopped.
        wing_r.rotation = new Vector3D(0, 0, 0);
        wing_l.rotation = new Vector3D(0, 0, 0);
        if (this.wing_r3d != null) {
            wing_r3d.rotation = new Vector3D(0, 0, 0);
            wing_l3d.rotation = new Vector3D(0, 0, 0);
        }

        // With counter at 0 the next update sees 1, which moveLanding uses to place the butterfly
        // at its start point.
        counter = 0;
        //恢复blink对象的显示
        if (blinkArray != null) {
            // Blink parts may have been left hidden by the random toggling in update.
            for (Iterator iterator = blinkArray.iterator(); iterator.hasNext(); ) {
                Object3D obj3d = (Object3D) iterator.next();
                obj3d.visible = true;
            }
        }
    }

    /**
     * 更新视图和活动范围
     *
     * @param gl
     */
    public void update(GL11 gl) {
        // The counter is bumped before the act and move dispatch, so both see the same value on a
        // frame.
        counter++;

        //处理实体动作
        switch (actType) {
            case ButterflyActTypeFlap:
                actFlap();
                break;
            case ButterflyActTypeSmallFlap:
                actSmallFlap();
                break;
            case ButterflyActTypeTremble:
                actTremble();
                break;

            case ButterflyActTypeStop:    //无须处理
            default:
                break;
        }

        //处理飞行
        switch (moveType) {
            case ButterflyMoveTypeRandom:
                moveRandom();
                break;
            case ButterflyMoveTypeFlight:
                moveFlight();
                break;
            case ButterflyMoveTypeLanding:
                moveLanding();
                break;
            case ButterflyMoveTypeFloating:
                moveFloat();
                break;
            case ButterflyMoveTypeZig:
                moveZig();
                break;
            case ButterflyMoveTypeBuzz:
                moveBuzz();
                break;

            case ButterflyMoveTypeStop:    //无须处理
            default:
                break;
        }


        if (moveType != ButterflyMoveType.ButterflyMoveTypeStop)    //除了不移动，其他skill都眨眼睛
        {
            //每10帧随机眨眼睛
            if (counter % 10 == 1) {
                // The random int 0–99 taken mod 2 gives roughly even odds. Each blink part flips
                // its own visibility, on frames 1, 11, 21, ….
                int i = (int) (Math.random() * 100) % 2;
                if (i == 0 && blinkArray != null) {
                    for (Iterator iterator = blinkArray.iterator(); iterator.hasNext(); ) {
                        Object3D obj3d = (Object3D) iterator.next();
                        obj3d.visible = !obj3d.visible;
                    }
                }
            }
        }


        // ag runs 0, 40, …, 320 over nine frames, then wraps to 0, which equals 360, so the spin
        // looks continuous.
        float ag = (counter % 9) * 40;
        // Only prop_xArray is checked; the three prop arrays are assigned together in the
        // ButterflyData constructor and are null otherwise.
        if (prop_xArray != null) {
            for (Iterator iterator = prop_xArray.iterator(); iterator.hasNext(); ) {
                Object3D obj3d = (Object3D) iterator.next();
                obj3d.rotation = new Vector3D(-ag, 0, 0);
            }
            for (Iterator iterator = prop_yArray.iterator(); iterator.hasNext(); ) {
                Object3D obj3d = (Object3D) iterator.next();
                obj3d.rotation = new Vector3D(0, ag, 0);
            }
            for (Iterator iterator = prop_zArray.iterator(); iterator.hasNext(); ) {
                Object3D obj3d = (Object3D) iterator.next();
                obj3d.rotation = new Vector3D(0, 0, ag);
            }
        }
    }

    /**
     * Returns null when the asset can't be opened or decoded; setShadow treats null as hiding the
     * shadow.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = Global.getInstance().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    public void setpagenewdata(ButterflyData sb) {
        data = sb;
        CachedResource res = new CachedResource(this);
        Log.d("image", "ButterflyObject :setpagenewdata======================= ");
        // The model is hidden until the code-2 texture callback reaches setTexture, which shows it
        // again.
        obj.visible = false;

        // Code 2 returns as the wing texture. Code 3 returns as a mirrored shadow whose visibility
        // is left unchanged.
        res.getImage(data.texture_file, 2);
        if (data.shadow_file != null) {        //如果有阴影图
            res.getImage(data.shadow_file, 3);
        } else {
            Bitmap img = getImageFromAssetsFile("shadow.png");
            setShadow(img);
        }
    }

    /**
     * 给模型贴图
     *
     * @param st 3D蝴蝶数据
     * @param vi 视图
     */
    public void setData(ButterflyData st, EAGLView vi) {
        data = st;
        CachedResource res = new CachedResource(this);
        Log.d("image", "ButterflyObject :setData======================= ");

        // Small butterflies request their shadow with code 1 or use loadedShadow2, both of which
        // show it. Other butterflies use code 3 or setShadow, which don't change its visibility.
        if (small) {
            // 有贴图
            if (st.texture_file != null) {
                // 阴影
                setShadow(null);
                // 如果拿的到阴影图
                if (st.shadow_file != null) {
                    // Code 1 comes back through fuback to loadedShadow2, which makes the shadow
                    // visible.
                    res.getImage(st.shadow_file, 1);
                } else {
                    Bitmap img = getImageFromAssetsFile("shadow.png");
                    loadedShadow2(img, vi);
                }

                res.getImage(st.texture_file, 2);

            } else {
                // With no texture file the wings are hidden and lose their material, while the
                // shadow is still requested below.
                setTexture(null);

                setShadow(null);

                if (st.shadow_file != null) {
                    res.getImage(st.shadow_file, 1);
                } else {
                    Bitmap img = getImageFromAssetsFile("shadow.png");
                    loadedShadow2(img, vi);
                }

            }
        } else {
            // With useSubimage only coupon_sub_file is requested, as the wing texture; no shadow
            // is requested, so the current shadow is kept.
            if (st.useSubimage) {
                //使用副图
                res.getImage(st.coupon_sub_file, 2);
            } else {
                res.getImage(st.texture_file, 2);
                if (st.shadow_file != null) {
                    res.getImage(st.shadow_file, 3);
                } else {
                    Bitmap img = getImageFromAssetsFile("shadow.png");
                    setShadow(img);
                }
            }
        }
    }

    /**
     * Returns its argument unchanged; it neither reads nor sets the data field.
     */
    public ButterflyData getData(ButterflyData st) {
        return st;
    }

    public void loadedTexture(Bitmap img, EAGLView vi) {
        System.out.println("成功设置了texture");
        setTexture(img);
    }

    public void loadedShadow(Bitmap img, EAGLView vi) {
        // 给3d设置阴影
        setShadow(img);

    }

    /**
     * 显示阴影并设置阴影图片
     *
     * @param img
     * @param vi
     */
    public void loadedShadow2(Bitmap img, EAGLView vi) {
        // 给3d设置阴影
        shadow.visible = true;
        // Visibility is forced on before setShadow; a null image still ends up hidden by
        // setShadow.
        setShadow(img);
    }

    //拍翅
    public void actFlap() {
        //翅膀的拍动
        wingsRotation += wingsRotationDelta;
        // Example: at 60 with delta +10 the sum 70 is clamped to 60 and the delta flips to -10.
        if (wingsRotation > kMaxWingAngle) {
            wingsRotation = kMaxWingAngle;
            wingsRotationDelta = -kDeltaAngle;
        }
        if (wingsRotation < kMinWingAngle) {
            wingsRotation = kMinWingAngle;
            wingsRotationDelta = kDeltaAngle;
        }
        // Opposite z angles make the two wings mirror each other.
        wing_r.rotation = new Vector3D(0, 0, wingsRotation);
        wing_l.rotation = new Vector3D(0, 0, -wingsRotation);
        if (wing_r3d != null) {
            wing_r3d.rotation = new Vector3D(0, 0, wingsRotation);
            wing_l3d.rotation = new Vector3D(0, 0, -wingsRotation);
        }
    }

    //微微拍翅
    public void actSmallFlap() {
        //翅膀的拍动
        wingsRotation += wingsRotationDelta;
        // The range is -10 to 20 in steps of 5. Entered with the initial delta of 10, it runs
        // 0→10→20→30, which is clamped to 20 with delta -5, and continues 15, 10, … down to -10.
        if (wingsRotation > 20) {
            wingsRotation = 20;
            wingsRotationDelta = -5;
        }
        if (wingsRotation < -10) {
            wingsRotation = -10;
            wingsRotationDelta = 5;
        }
        wing_r.rotation = new Vector3D(0, 0, wingsRotation);
        wing_l.rotation = new Vector3D(0, 0, -wingsRotation);
        if (wing_r3d != null) {
            wing_r3d.rotation = new Vector3D(0, 0, wingsRotation);
            wing_l3d.rotation = new Vector3D(0, 0, -wingsRotation);
        }
    }

    //抖动身躯
    public void actTremble() {
        wingsRotation += wingsRotationDelta;
        if (wingsRotation > 20) {
            wingsRotation = 20;
            wingsRotationDelta = -5;
        }
        if (wingsRotation < -10) {
            wingsRotation = -10;
            wingsRotationDelta = 5;
        }
        // Yaw becomes 180 minus the wing angle, so it sways between 160 and 190 with x and z kept.
        // Only the wing_r3d pair is rotated here; the model's wings stay in the pose of the last
        // flap.
        obj3d.rotation = new Vector3D(obj3d.rotation.x, 180 - wingsRotation, obj3d.rotation.z);
        if (wing_r3d != null) {
            wing_r3d.rotation = new Vector3D(0, 0, wingsRotation);
            wing_l3d.rotation = new Vector3D(0, 0, -wingsRotation);
        }
    }

    //小范围飘忽不定的飞行
    public void moveFloat() {
        Vector3D pos = obj.position;
        // About one frame in ten picks dy from 0.45 − k/10 with k in 0–9, times 5: a turn rate of
        // 2.25, 1.75, …, −2.25 degrees per frame. Example: k = 3 gives 0.75.
        if ((int) (Math.random() * 500) % 10 == 0 && !isAvoiding) {
            dy = (float) (0.45 - (int) (Math.random() * 500) % 10 / 10.0);
            dy *= 5;
        }
        // Heading is wrapped into 0–360 after adding the turn.
        float tmpy = obj.rotation.y + dy;
        if (tmpy < 0) {
            tmpy += 360;
        }
        if (tmpy > 360) {
            tmpy -= 360;
        }
        // Checked after tmpy is computed, so the avoiding turn set below takes effect on the next
        // frame. While isAvoiding is true, random turns are suppressed.
        isAvoiding = (Math.sqrt(pos.z * pos.z + pos.x * pos.x) > kMaxMovableArea);
        if (isAvoiding) {
            // Example: at x = 12, z = 5 the radius is 13; atan2 gives about 67.4°, so angle is
            // about 247.4. With heading 100, diff is 147.4, below 180, so dy = −3.
            float angle = (float) ((Math.atan2(pos.x, pos.z) / Math.PI * 180.0) + 180.0);
            float diff = angle - obj.rotation.y;
            if (diff < 0) diff += 360.0;
            if ((diff - 180.0) < 0) {
                dy = -3;
            } else {
                dy = 3;
            }
        }
        // dx is never changed here, so the pitch left by an earlier move style carries over.
        obj.rotation = new Vector3D(dx, tmpy, 0);
        obj3d.rotation = obj.rotation;
        float dv = 0.06f;
        // The step moves 0.06 along (−sin, −cos) of the heading, so heading 0 moves toward −z.
        pos.x = (float) (pos.x - dv * Math.sin(Math.toRadians(obj.rotation.y)));
        pos.z = (float) (pos.z - dv * Math.cos(Math.toRadians(obj.rotation.y)));
        // The vertical bob adds 0.1·sin(counter·3°), which repeats every 120 frames.
        pos.y = (float) (pos.y + 0.1 * Math.sin(Math.toRadians(counter * 3)));
        obj.position = pos;
        obj3d.position = pos;
    }

    //突然高度上下
    public void moveZig() {
        Vector3D pos = obj.position;
        if ((int) (Math.random() * 500) % 20 == 0 && !isAvoiding) {
            // Scaled by 180, the possible turns are 81, 63, …, −81 degrees: a sudden swerve.
            dy = (float) (0.45 - (int) (Math.random() * 500) % 10 / 10.0);
            dy *= 180;
        }
        if ((int) (Math.random() * 500) % 20 == 0) {
            // The pitch choices are 23, 13, 3, −7 and −17 degrees.
            dx = 23 - ((int) (Math.random() * 500) % 5) * 10;
        }
        // Forced pitch keeps the height roughly between 0.5 and 5.5.
        if (pos.y < 0.5) {
            dx = 15;
        }
        if (pos.y > 5.5) {
            dx = -15;
        }
        float tmpy = obj.rotation.y + dy;
        // On the first frame past the radius the heading flips 180 degrees once. isAvoiding stays
        // true until the butterfly is back inside, so it doesn't flip again.
        if (Math.sqrt(Math.pow(pos.z, 2) + Math.pow(pos.x, 2)) > kMaxMovableArea) {
            if (!isAvoiding) {
                tmpy -= 180;
            }
            isAvoiding = true;
        } else {
            isAvoiding = false;
        }
        if (tmpy < 0) {
            tmpy += 360;
        }
        if (tmpy > 360) {
            tmpy -= 360;
        }
        obj.rotation = new Vector3D(dx, tmpy, 0);
        // dy is cleared after use, so each random swerve lasts one frame.
        dy = 0;
        obj3d.rotation = obj.rotation;
        float dv = 0.2f;
        pos.x = (float) (pos.x - dv * Math.sin(Math.toRadians(obj.rotation.y)));
        pos.z = (float) (pos.z - dv * Math.cos(Math.toRadians(obj.rotation.y)));
        // Subtracting sin(−dx) raises the butterfly for positive pitch. Example: dx = 15 gives
        // +0.2·0.259 ≈ 0.052 per frame.
        pos.y = (float) (pos.y - dv * Math.sin(Math.toRadians(-dx)));
        obj.position = pos;
        obj3d.position = pos;

    }

    //飞得比较快的飞行
    public void moveBuzz() {
        Vector3D pos = obj.position;
        if ((int) (Math.random() * 300) % 20 == 0 && !isAvoiding) {
            // Unscaled, the random turn is at most ±0.45 degrees. It lasts one frame, because dy
            // is zeroed below when not avoiding.
            dy = (float) (0.45 - (int) (Math.random() * 300) % 10 / 10.0);
        }
        if ((int) (Math.random() * 300) % 30 == 0) {
            // The pitch choices are 12, 6 and 0 degrees.
            dx = 12 - (((int) (Math.random() * 300)) % 3) * 6;
        }
        if (pos.y < 0.5) {
            dx = 15;
        }
        if (pos.y > 5.5) {
            dx = -15;
        }
        float tmpy = obj.rotation.y + dy;
        // The ±5 steer is set after tmpy and is applied from the next frame on, kept in dy until
        // the butterfly is back inside.
        isAvoiding = (Math.sqrt(Math.pow(pos.z, 2) + Math.pow(pos.x, 2)) > kMaxMovableArea);
        if (isAvoiding) {
            float angle = (float) ((Math.atan2(pos.x, pos.z) / Math.PI * 180.0) + 180.0);
            float diff = angle - obj.rotation.y;
            if (diff < 0) diff += 360.0;
            if ((diff - 180.0) < 0) {
                dy = -5;
            } else {
                dy = 5;
            }
        } else {
            dy = 0;
        }
        if (tmpy < 0) {
            tmpy += 360;
        }
        if (tmpy > 360) {
            tmpy -= 360;
        }
        obj.rotation = new Vector3D(dx, tmpy, 0);
        obj3d.rotation = obj.rotation;
        float dv = 0.15f;
        pos.x = (float) (pos.x - dv * Math.sin(Math.toRadians(obj.rotation.y)));
        pos.z = (float) (pos.z - dv * Math.cos(Math.toRadians(obj.rotation.y)));
        pos.y = (float) (pos.y - dv * Math.sin(Math.toRadians(-dx)));
        obj.position = pos;
        obj3d.position = pos;

    }

    //普通飞行
    public void moveRandom() {
        //控制速度的标识符
        if (kzsd < 1) {
            kzsd = kzsd + 1;
        } else {
            // Reached only when kzsd was 1, so the movement below runs on alternate frames,
            // halving the speed.
            kzsd = 0;

            Vector3D pos = obj.position;
            // About one frame in twenty picks a turn rate of 4.5, 3.5, …, −4.5 degrees per frame
            // (times 10).
            if ((int) (Math.random() * 100) % 20 == 0 && !isAvoiding) {
                dy = (float) (0.45 - (int) (Math.random() * 100) % 10 / 10.0);
                dy *= 10;
            }
            if ((int) (Math.random() * 100) % 20 == 0) {
                // Math.random()·100 mod 30 lies in [0, 30), so dx lies in (−15, 15]. Example: 0.52
                // → 52 mod 30 = 22 → dx = −7.
                dx = (float) (15 - Math.random() * 100 % 30);
            }

            // The lower height bound here is −4.5, below the 0.5 used by moveZig and moveBuzz.
            if (pos.y < -4.5) {
                dx = 15;
            }

            if (pos.y > 5.5) {
                dx = -15;
            }
            float tmpy = obj.rotation.y + dy;
            if (tmpy < 0) {
                tmpy += 360;
            }

            if (tmpy > 360) {
                tmpy -= 360;
            }
            isAvoiding = Math.sqrt(Math.pow(pos.z, 2) + Math.pow(pos.x, 2)) > kMaxMovableArea;
            if (isAvoiding) {
                float angle = (float) ((Math.atan2(pos.x, pos.z) / Math.PI * 180.0) + 180.0);
                float diff = angle - obj.rotation.y;
                if (diff < 0) diff += 360.0;

                if ((diff - 180.0) < 0) {
                    dy = -3;
                } else {
                    dy = 3;
                }
                // The steer is applied on this frame and also kept in dy. Random turns are blocked
                // while avoiding, so the butterfly keeps turning by ±3 per frame until it is back
                // inside.
                tmpy += dy;
            }
            // Only obj is written; obj3d names the same model after construction.
            obj.rotation = new Vector3D(dx, tmpy, 0);
            float dv = 0.05f;
            pos.x = (float) (pos.x - dv * Math.sin(Math.toRadians(obj.rotation.y)));
            pos.z = (float) (pos.z - dv * Math.cos(Math.toRadians(obj.rotation.y)));
            pos.y = (float) (pos.y - dv * Math.sin(Math.toRadians(-dx)));
            // The bob follows the wing angle. Example: wings at 60 give sin 45° ≈ 0.71, so y gains
            // about 0.071.
            pos.y = (float) (pos.y + 0.1 * Math.sin(Math.toRadians(wingsRotation - 15)));
            obj.position = pos;
        }

    }

    public void moveFlight() {
        Vector3D pos = obj.position;
        // The position comes from obj3d when it exists, otherwise from obj.
        if (obj3d != null) {
            pos = obj3d.position;
        }
        float dv = 0.07f;
        pos.x = (float) (pos.x - dv * Math.sin(Math.toRadians(obj.rotation.y)));
        pos.z = (float) (pos.z - dv * Math.cos(Math.toRadians(obj.rotation.y)));
        // A steady descent of 0.05 per frame with no boundary or pitch handling.
        pos.y = (float) (pos.y - 0.05);
        if (obj3d != null) {
            // pos is obj3d's own position, so it keeps the step above and the flight goes on in
            // one direction from frame to frame.
            obj3d.position = pos;
        } else {
            pos.y = (float) (pos.y + 0.1 * Math.sin(Math.toRadians(wingsRotation - 15)));
        }
        obj.position = pos;
        // The shadow sinks 0.01 per frame, slower than the butterfly.
        pos = shadow.position;
        pos.y = (float) (pos.y - 0.01);
        shadow.position = pos;
    }

    public void moveLanding() {
        // After 30 frames backDefault resets counter and sets moveType to Stop, so update stops
        // calling this.
        if (counter > 30) {
            backDefault();
        } else {
            // The start placement happens only when counter is 1, so landing must begin right
            // after construction or backDefault. If counter is already above 30, the first call
            // just resets.
            if (counter == 1) {
                obj.visible = true;
                obj.position = new Vector3D(0.0f, 1.994f, 2.05f);
                // The shadow is dropped by 1.594 once, at the start of the landing.
                shadow.position = new Vector3D(shadow.position.x, shadow.position.y - 1.594f, shadow.position.z);
            }
            Vector3D pos = obj.position;
            float dv = 0.07f;
            pos.x = (float) (pos.x - dv * Math.sin(Math.toRadians(obj.rotation.y)));
            pos.z = (float) (pos.z - dv * Math.cos(Math.toRadians(obj.rotation.y)));
            // Over 30 frames the steady part of the fall totals 1.5, plus the wing-driven bob.
            pos.y = (float) (pos.y - 0.05);
            pos.y = (float) (pos.y + 0.1 * Math.sin(Math.toRadians(wingsRotation - 15)));
            obj.position = pos;
            pos = shadow.position;
            // Here the shadow sinks at the same 0.05 per frame as the butterfly.
            pos.y = (float) (pos.y - 0.05);
            shadow.position = pos;
        }
    }

    public Object3D getobj() {    //某个漂浮的蝴蝶的3d
        return obj;
    }

    public Object3D getobj3d() {
        return obj3d;
    }

    public ButterflyData getdata() {    //某个漂浮蝴蝶的数据
        return data;
    }

    public ButterflyActType getactType() {    //某个漂浮蝴蝶的动作
        return actType;
    }

    public void setactType(ButterflyActType bt) {
        actType = bt;
    }

    public ButterflyMoveType getmoveType() {    //某个漂浮蝴蝶的飞行状态
        return moveType;
    }

    public void setmoveType(ButterflyMoveType bt) {
        moveType = bt;
    }

    public boolean getsmall() {

        return small;

    }

    public void setsmall(boolean small) {

        this.small = small;
    }

    @Override
    public void fuback(Bitmap btp, int type) {

        // The request codes come from setData and setpagenewdata: 1 is a shadow that is shown, 2
        // is the wing texture, and 3 is a mirrored shadow.
        switch (type) {
            case 1: {

                loadedShadow2(btp, null);
                break;
            }
            case 2: {

                loadedTexture(btp, null);
                break;
            }
            case 3: {
                // A non-null shadow is mirrored like the wing texture in setTexture. A null one
                // skips the flip, and setShadow then hides the shadow.
                if (btp != null) {
                    //需要翻转处理
                    Matrix matrix = new Matrix();
                    matrix.setScale(-1, 1);// 横向翻转
                    int width = btp.getWidth();
                    int height = btp.getHeight();
                    btp = Bitmap.createBitmap(btp, 0, 0, width, height, matrix, true);
                }
                loadedShadow(btp, null);
                break;
            }
            default:
                break;
        }
    }
}
