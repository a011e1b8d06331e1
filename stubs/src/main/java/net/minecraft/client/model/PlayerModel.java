// Stand-in for Minecraft's PlayerModel: the humanoid model plus sleeves, pants, jacket, cape and ears; slim or wide arms.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_;
    public final ModelPart f_103375_;
    public final ModelPart f_103376_;
    public final ModelPart f_103377_;
    public final ModelPart f_103378_;
    private final ModelPart cloak;
    private final ModelPart ear;
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root, RenderType::m_110473_);
        this.slim = slim;
        f_103374_ = root.m_171324_("left_sleeve");
        f_103375_ = root.m_171324_("right_sleeve");
        f_103376_ = root.m_171324_("left_pants");
        f_103377_ = root.m_171324_("right_pants");
        f_103378_ = root.m_171324_("jacket");
        cloak = root.m_171324_("cloak");
        ear = root.m_171324_("ear");
    }

    public static MeshDefinition m_170825_(CubeDeformation def, boolean slim) {
        MeshDefinition mesh = HumanoidModel.m_170681_(def, 0.0F);
        PartDefinition root = mesh.m_171576_();
        CubeDeformation outer = def.m_171469_(0.25F);
        root.m_171599_("ear", CubeListBuilder.m_171558_().m_171514_(24, 0).m_171488_(-3, -6, -1, 6, 6, 1, def), PartPose.f_171404_);
        // Minecraft builds the cloak with half the texture height, so 64 by 32 cape images map
        // onto it; here it uses the layer's full 64 by 64 size.
        root.m_171599_("cloak", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-5, 0, -1, 10, 16, 1, def), PartPose.m_171419_(0, 0, 0));
        float w = slim ? 3 : 4;
        float ry = slim ? 2.5F : 2.0F;
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(32, 48).m_171488_(-1, -2, -2, w, 12, 4, def), PartPose.m_171419_(5, ry, 0));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(1 - w, -2, -2, w, 12, 4, def), PartPose.m_171419_(-5, ry, 0));
        root.m_171599_("left_sleeve", CubeListBuilder.m_171558_().m_171514_(48, 48).m_171488_(-1, -2, -2, w, 12, 4, outer), PartPose.m_171419_(5, ry, 0));
        root.m_171599_("right_sleeve", CubeListBuilder.m_171558_().m_171514_(40, 32).m_171488_(1 - w, -2, -2, w, 12, 4, outer), PartPose.m_171419_(-5, ry, 0));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(16, 48).m_171488_(-2, 0, -2, 4, 12, 4, def), PartPose.m_171419_(1.9F, 12, 0));
        root.m_171599_("left_pants", CubeListBuilder.m_171558_().m_171514_(0, 48).m_171488_(-2, 0, -2, 4, 12, 4, outer), PartPose.m_171419_(1.9F, 12, 0));
        root.m_171599_("right_pants", CubeListBuilder.m_171558_().m_171514_(0, 32).m_171488_(-2, 0, -2, 4, 12, 4, outer), PartPose.m_171419_(-1.9F, 12, 0));
        root.m_171599_("jacket", CubeListBuilder.m_171558_().m_171514_(16, 32).m_171488_(-4, 0, -2, 8, 12, 4, outer), PartPose.f_171404_);
        return mesh;
    }

    public boolean isSlim() { return slim; }

    @Override
    protected List<ModelPart> bodyParts() {
        return List.of(f_102810_, f_102811_, f_102812_, f_102813_, f_102814_, f_102809_, f_103376_, f_103377_, f_103374_, f_103375_, f_103378_);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float amount, float age, float yaw, float pitch) {
        super.m_6973_(entity, limbSwing, amount, age, yaw, pitch);
        f_103376_.m_104315_(f_102814_);
        f_103377_.m_104315_(f_102813_);
        f_103374_.m_104315_(f_102812_);
        f_103375_.m_104315_(f_102811_);
        f_103378_.m_104315_(f_102810_);
        // Here the cloak only drops when crouching; Minecraft also moves it along z and uses other
        // offsets when chest armour is worn.
        cloak.f_104201_ = f_102817_ ? 2.0F : 0.0F;
    }

    @Override
    public void m_8009_(boolean visible) {
        super.m_8009_(visible);
        f_103374_.f_104207_ = visible;
        f_103375_.f_104207_ = visible;
        f_103376_.f_104207_ = visible;
        f_103377_.f_104207_ = visible;
        f_103378_.f_104207_ = visible;
        cloak.f_104207_ = visible;
        ear.f_104207_ = visible;
    }

    public void m_103411_(PoseStack pose, VertexConsumer vc, int light, int overlay) { cloak.m_104301_(pose, vc, light, overlay); }


    @Override
    public void m_6002_(HumanoidArm arm, PoseStack pose) {
        ModelPart part = m_102851_(arm);
        if (slim) {
            float shift = 0.5F * (arm == HumanoidArm.RIGHT ? 1 : -1);
            part.f_104200_ += shift;
            part.m_104299_(pose);
            part.f_104200_ -= shift;
        } else {
            part.m_104299_(pose);
        }
    }
}
