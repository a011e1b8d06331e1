// Stand-in for Minecraft's HumanoidModel: head/hat/body/arms/legs from a ModelPart tree, posed by a plain walk/look/swing animation.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.function.Function;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> implements ArmedModel, HeadedModel {
    public enum ArmPose { EMPTY, ITEM, BLOCK, BOW_AND_ARROW, THROW_SPEAR, CROSSBOW_CHARGE, CROSSBOW_HOLD, SPYGLASS, TOOT_HORN, BRUSH }

    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;
    // Mojang names of the same parts (WindowWatcherRenderer)
    public final ModelPart head;
    public final ModelPart hat;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;

    /**
     * Both arm poses are copied between models but never change the animation here, unlike
     * Minecraft, which raises the arms for bows, shields, crossbows and similar items.
     */
    public ArmPose f_102815_ = ArmPose.EMPTY;
    public ArmPose f_102816_ = ArmPose.EMPTY;
    public boolean f_102817_;
    /**
     * Never read by the animation here, while Minecraft blends in the swimming pose by it.
     */
    public float f_102818_;

    public HumanoidModel(ModelPart root) {
        this(root, RenderType::m_110458_);
    }

    public HumanoidModel(ModelPart root, Function<ResourceLocation, RenderType> renderType) {
        super(renderType);
        head = f_102808_ = root.m_171324_("head");
        hat = f_102809_ = root.m_171324_("hat");
        body = f_102810_ = root.m_171324_("body");
        rightArm = f_102811_ = root.m_171324_("right_arm");
        leftArm = f_102812_ = root.m_171324_("left_arm");
        rightLeg = f_102813_ = root.m_171324_("right_leg");
        leftLeg = f_102814_ = root.m_171324_("left_leg");
    }

    public static MeshDefinition m_170681_(CubeDeformation def, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4, -8, -4, 8, 8, 8, def), PartPose.m_171419_(0, yOffset, 0));
        root.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-4, -8, -4, 8, 8, 8, def.m_171469_(0.5F)), PartPose.m_171419_(0, yOffset, 0));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171488_(-4, 0, -2, 8, 12, 4, def), PartPose.m_171419_(0, yOffset, 0));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(-3, -2, -2, 4, 12, 4, def), PartPose.m_171419_(-5, 2 + yOffset, 0));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171480_().m_171488_(-1, -2, -2, 4, 12, 4, def), PartPose.m_171419_(5, 2 + yOffset, 0));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171488_(-2, 0, -2, 4, 12, 4, def), PartPose.m_171419_(-1.9F, 12 + yOffset, 0));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171480_().m_171488_(-2, 0, -2, 4, 12, 4, def), PartPose.m_171419_(1.9F, 12 + yOffset, 0));
        return mesh;
    }

    protected List<ModelPart> headParts() { return List.of(f_102808_); }

    protected List<ModelPart> bodyParts() { return List.of(f_102810_, f_102811_, f_102812_, f_102813_, f_102814_, f_102809_); }

    @Override
    public void m_6973_(T entity, float limbSwing, float amount, float age, float yaw, float pitch) {
        final float deg = (float) Math.PI / 180.0F, pi = (float) Math.PI;
        // Swimming and fall-flying are not handled here, so the head always follows the look
        // angles.
        f_102808_.setRotations(pitch * deg, yaw * deg, 0);
        float bodyY = 0, bodyX = 0;
        float rax = (float) Math.cos(limbSwing * 0.6662F + pi) * amount;
        float lax = (float) Math.cos(limbSwing * 0.6662F) * amount;
        float rlx = (float) Math.cos(limbSwing * 0.6662F) * 1.4F * amount;
        float llx = (float) Math.cos(limbSwing * 0.6662F + pi) * 1.4F * amount;
        float rly = 0, lly = 0;
        if (f_102609_) {
            rax -= pi / 5;
            lax -= pi / 5;
            rlx = llx = -1.4137F;
            rly = pi / 10;
            lly = -pi / 10;
        }
        // The swing here is only a body twist plus a right-arm drop; Minecraft also swings the
        // left arm for left-handed attackers and moves the arm pivots around the turning body.
        if (f_102608_ > 0) {
            bodyY = (float) Math.sin(Math.sqrt(f_102608_) * pi * 2) * 0.2F;
            rax -= (float) Math.sin(f_102608_ * pi) * 1.2F;
        }
        // idle sway of the arms
        float sway = (float) Math.cos(age * 0.09F) * 0.05F + 0.05F;
        float bob = (float) Math.sin(age * 0.067F) * 0.05F;
        if (f_102817_) {
            bodyX = 0.5F;
            rax += 0.4F;
            lax += 0.4F;
            f_102813_.f_104202_ = f_102814_.f_104202_ = 4.0F;
            f_102813_.f_104201_ = f_102814_.f_104201_ = 12.2F;
            f_102808_.f_104201_ = 4.2F;
            f_102810_.f_104201_ = 3.2F;
            f_102811_.f_104201_ = f_102812_.f_104201_ = 5.2F;
        } else {
            f_102813_.f_104202_ = f_102814_.f_104202_ = 0.0F;
            f_102813_.f_104201_ = f_102814_.f_104201_ = 12.0F;
            f_102808_.f_104201_ = 0.0F;
            f_102810_.f_104201_ = 0.0F;
            f_102811_.f_104201_ = f_102812_.f_104201_ = 2.0F;
        }
        f_102810_.setRotations(bodyX, bodyY, 0);
        f_102811_.setRotations(rax + bob, bodyY, sway);
        f_102812_.setRotations(lax - bob, bodyY, -sway);
        f_102813_.setRotations(rlx, rly, 0);
        f_102814_.setRotations(llx, lly, 0);
        f_102809_.m_104315_(f_102808_);
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
        for (ModelPart p : headParts()) p.m_104306_(pose, vc, light, overlay, r, g, b, a);
        for (ModelPart p : bodyParts()) p.m_104306_(pose, vc, light, overlay, r, g, b, a);
    }

    public void m_8009_(boolean visible) {
        f_102808_.f_104207_ = visible;
        f_102809_.f_104207_ = visible;
        f_102810_.f_104207_ = visible;
        f_102811_.f_104207_ = visible;
        f_102812_.f_104207_ = visible;
        f_102813_.f_104207_ = visible;
        f_102814_.f_104207_ = visible;
    }

    // Copies pose and state into another humanoid model (armour follows the body this way).
    public void m_102872_(HumanoidModel<T> other) {
        super.m_102624_(other);
        other.f_102815_ = f_102815_;
        other.f_102816_ = f_102816_;
        other.f_102817_ = f_102817_;
        other.f_102808_.m_104315_(f_102808_);
        other.f_102809_.m_104315_(f_102809_);
        other.f_102810_.m_104315_(f_102810_);
        other.f_102811_.m_104315_(f_102811_);
        other.f_102812_.m_104315_(f_102812_);
        other.f_102813_.m_104315_(f_102813_);
        other.f_102814_.m_104315_(f_102814_);
    }

    protected ModelPart m_102851_(HumanoidArm arm) { return arm == HumanoidArm.LEFT ? f_102812_ : f_102811_; }

    public void m_6002_(HumanoidArm arm, PoseStack pose) { m_102851_(arm).m_104299_(pose); }

    public ModelPart m_5585_() { return f_102808_; }
}
