/*
 * Observer that renders one PokemonDetail across PokemonDetailActivity's views: stats, header,
 * type and weakness badges, gender icons, ability labels, variant strip and evolution chain. Two
 * helpers, bindTypeView and bindAbilityView, show the label for list slot n or hide it when the
 * list is shorter. A third, bindPokemonView, fills a PokemonCardView and makes a click load that
 * card's id. Clicks on variant cards and on evolution cards only call
 * activity.viewModel.loadPokemon, and nothing here changes the screen directly on click. Both
 * container layouts are cleared before refilling, so each new value replaces the previous
 * rendering.
 */
package app.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;

import club.norladex.index.detail.Ability;
import club.norladex.index.detail.NatureDisplay;
import club.norladex.index.detail.PokemonDetail;
import app.widgets.PokemonCardView;
import app.widgets.PokemonDetailView;
import app.widgets.ProfileCardView;
import app.util.StringUtils;
import club.norladex.index.R;
import club.norladex.index.ui.PokemonDetailActivity;

import java.util.List;

public class PokemonDetailBinder implements Observer {

    public final PokemonDetailActivity activity;

    public PokemonDetailBinder(PokemonDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        // There is no null check, so the observed value must be a non-null PokemonDetail. Its
        // types, abilities and weakness list must be non-null too, since their sizes are read
        // below.
        PokemonDetail pokemonDetail = (PokemonDetail) o;

        // 绑定能力值
        activity.hpPower.setValue(pokemonDetail.hp);
        activity.attackPower.setValue(pokemonDetail.atk);
        activity.defensePower.setValue(pokemonDetail.spAtk);
        activity.speedPower.setValue(pokemonDetail.defense);
        activity.specialPower.setValue(pokemonDetail.speed);
        activity.totalPower.setValue(pokemonDetail.spDefense);
        activity.titleText.setText(pokemonDetail.name);
        activity.subtitleText.setText(pokemonDetail.num);
        if (!StringUtils.isEmpty(pokemonDetail.classification)) {
            activity.numberText.setVisibility(View.VISIBLE);
            activity.numberText.setText(pokemonDetail.classification);
        } else {
            // INVISIBLE keeps the label's space in the layout, so nearby views don't shift when
            // classification is empty.
            activity.numberText.setVisibility(View.INVISIBLE);
        }
        Glide.with(activity)
                .load(pokemonDetail.image)
                .into(activity.pokemonImage);

        // 绑定属性
        List<NatureDisplay> natures = pokemonDetail.types;

        // 绑定属性1
        bindTypeView(activity.nameText, natures, 0);

        // 绑定属性2
        bindTypeView(activity.categoryText, natures, 1);

        if (natures.size() > 2) {
            // 告诉开发者宝可梦多一个属性
            Toast.makeText(activity, "这个宝可梦有三个属性！？", Toast.LENGTH_SHORT).show();
        }

        // 绑定弱点
        List<NatureDisplay> weaknesses = pokemonDetail.getWeaknesses();

        // 绑定弱点1
        bindTypeView(activity.heightText, weaknesses, 0);

        // 绑定弱点2
        bindTypeView(activity.weightText, weaknesses, 1);

        // 绑定弱点3
        bindTypeView(activity.genderText, weaknesses, 2);

        // 绑定弱点4
        bindTypeView(activity.abilityText, weaknesses, 3);

        // 绑定弱点5
        bindTypeView(activity.moveText, weaknesses, 4);

        // 绑定弱点6
        bindTypeView(activity.flavorText, weaknesses, 5);

        // Six weakness slots are bound (0 to 5). Any extra weaknesses only trigger a toast.
        if (weaknesses.size() > 6) {
            Toast.makeText(activity, "这个宝可梦有7个弱点！？", Toast.LENGTH_SHORT).show();
        }

        // height and weight land in evolveTitleText and evolveNameText as written.
        activity.evolveTitleText.setText(pokemonDetail.height);

        activity.evolveNameText.setText(pokemonDetail.weight);

        // 更新图标
        switch (pokemonDetail.gender) {
            // The gender acts as two bits: 1 shows the left icon, 2 shows the right, 3 shows both.
            // Any other value leaves both icons as they were.
            case 0:
                activity.typeIconLeft.setVisibility(View.GONE);
                activity.typeIconRight.setVisibility(View.GONE);
                break;
            case 1:
                activity.typeIconLeft.setVisibility(View.VISIBLE);
                activity.typeIconRight.setVisibility(View.GONE);
                break;
            case 2:
                activity.typeIconLeft.setVisibility(View.GONE);
                activity.typeIconRight.setVisibility(View.VISIBLE);
                break;
            case 3:
                activity.typeIconLeft.setVisibility(View.VISIBLE);
                activity.typeIconRight.setVisibility(View.VISIBLE);
                break;
        }

        // 绑定宝可梦的能力
        List<Ability> abilities = pokemonDetail.abilities;

        // 绑定技能1
        bindAbilityView(PokemonDetailActivity.getPrevEvolutionLink(activity), abilities, 0);

        // 绑定技能2
        bindAbilityView(activity.nextEvolutionLink, abilities, 1);

        // 绑定技能伤害
        bindAbilityView(activity.skillNameText, abilities, 0);

        // 绑定技能
        TextView skillDescText = activity.skillDescText;
        List<Ability> skillAbilities = pokemonDetail.abilities;
        // The first ability feeds three views: the prev-evolution link and skillNameText show its
        // name, skillDescText its value. With no abilities, skillDescText is hidden just as
        // bindAbilityView hid the name views above.
        if (skillAbilities.size() > 0) {
            skillDescText.setVisibility(View.VISIBLE);
            skillDescText.setText(skillAbilities.get(0).value);
        } else {
            skillDescText.setVisibility(View.GONE);
        }

        // 设置伤害
        if (pokemonDetail.abilities.size() > 0) {
            PokemonDetailActivity.getPrevEvolutionLink(activity).setText(pokemonDetail.abilities.get(0).name);
        }

        // 设置状态标签
        activity.evolveLabelText.setText(pokemonDetail.remark);

        // 设置翻页图标
        activity.prevButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_ability_left));
        activity.nextButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_ability_right));

        // 设置技能描述
        activity.skillText.setText(pokemonDetail.getDesc());

        // 获取变种宝可梦列表
        List<PokemonDetail> variants = pokemonDetail.variants;
        // Variants show only when there are at least two; a list of one is handled like no list,
        // hiding statsLayout and showing the type text. statsLayout is cleared before the loop, so
        // rebinding replaces the old variant cards.
        if (variants != null && variants.size() > 1) {
            // 显示层
            activity.statsLayout.setVisibility(View.VISIBLE);

            // 隐藏标签
            PokemonDetailActivity.getTypeText(activity).setVisibility(View.INVISIBLE);

            // 清除所有的子视图
            activity.statsLayout.removeAllViews();

            // 遍历所有的宝可梦并渲染到视图
            for (int i = 0; i < pokemonDetail.variants.size(); i++) {
                // 创建宝可梦详情头
                PokemonDetailView pokemonDetailView = new PokemonDetailView(activity, null);

                // 获取宝可梦
                PokemonDetail detail = pokemonDetail.variants.get(i);

                // 设置细节
                pokemonDetailView.setVisibility(View.VISIBLE);

                // 设置名称
                pokemonDetailView.setName(detail.name);

                // 设置编号
                pokemonDetailView.setNum(detail.num);

                // 设置描述
                pokemonDetailView.setRemark(detail.classification);

                // 设置属性
                pokemonDetailView.setNatures(detail.types);

                // 设置图片
                pokemonDetailView.setPainted(detail.image);

                // 设置宝可梦id
                pokemonDetailView.setPokemonId(detail.id);

                // 设置点击事件
                pokemonDetailView.setOnClickListener(new PokemonClickListener(this, detail));

                // 添加至页面
                activity.statsLayout.addView(pokemonDetailView);
            }
        } else {
            // 隐藏层
            activity.statsLayout.setVisibility(View.INVISIBLE);

            // 显示标签
            PokemonDetailActivity.getTypeText(activity).setVisibility(View.VISIBLE);
        }

        // 渲染进化列表
        PokemonDetailActivity.getEvolveLayout(activity).removeAllViews();

        // 获取进化面板
        LinearLayout evolveLayout = PokemonDetailActivity.getEvolveLayout(activity);

        // The chain is drawn only if there is a predecessor or at least one evolution; otherwise
        // evolveLayout stays empty after the clear above.
        if (pokemonDetail.preEvolution != null || !StringUtils.isEmptyList(pokemonDetail.evolutions)) {
            // 渲染自身卡片
            PokemonCardView pokemonCardView = new PokemonCardView(activity, null);
            bindPokemonView(pokemonCardView, pokemonDetail);
            evolveLayout.addView(pokemonCardView);

            // 渲染前置进化
            PokemonDetail pre = pokemonDetail;
            // Walks back through preEvolution, inserting a separator and then the predecessor at
            // index 0, so the earliest form ends up first. Viewed at C with A→B→C: [C], [sep, C],
            // [B, sep, C], [sep, B, sep, C], [A, sep, B, sep, C].
            while (pre.preEvolution != null) {
                // 添加数据置于卡片
                evolveLayout.addView(new ProfileCardView(activity, null), 0);

                // 获取下一级
                pre = pre.preEvolution;

                // 创建下一级卡片
                PokemonCardView preCardView = new PokemonCardView(activity, null);
                bindPokemonView(preCardView, pre);

                // 添加至列表
                evolveLayout.addView(preCardView, 0);
            }

            // Forward evolutions go two levels deep: one separator, then each direct evolution,
            // and after any that evolves again, another separator and its evolutions. Viewed at A
            // with evolutions B1 and B2, where B1 evolves to C: [A, sep, B1, sep, C, B2]. Later
            // stages are not drawn.
            if (!StringUtils.isEmptyList(pokemonDetail.evolutions)) {
                // 添加个人卡片
                evolveLayout.addView(new ProfileCardView(activity, null));

                // 渲染后置进化
                for (PokemonDetail next : pokemonDetail.evolutions) {
                    // 创建下一级卡片
                    PokemonCardView nextPokemonCardView = new PokemonCardView(activity, null);
                    bindPokemonView(nextPokemonCardView, next);

                    // 添加至列表
                    evolveLayout.addView(nextPokemonCardView);

                    if (!StringUtils.isEmptyList(next.evolutions)) {
                        // 添加个人卡片
                        evolveLayout.addView(new ProfileCardView(activity, null));

                        for (PokemonDetail nnext : next.evolutions) {
                            // 创建下一级卡片
                            PokemonCardView nnextPokemonCardView = new PokemonCardView(activity, null);
                            bindPokemonView(nnextPokemonCardView, nnext);

                            // 添加至列表
                            evolveLayout.addView(nnextPokemonCardView);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows slot position with its name and background icon, or hides the view (GONE) when the
     * list is shorter; with two types, position 2 hides the view.
     */
    public final void bindTypeView(TextView textview, List<NatureDisplay> types, int position) {
        if (types.size() > position) {
            // 设置文本
            textview.setVisibility(View.VISIBLE);
            textview.setText(types.get(position).natureName);
            textview.setBackgroundResource(types.get(position).iconRes);
        } else {
            textview.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a card from a detail. The click handler reads the id back from the clicked card, which
     * is the id set here.
     */
    public final void bindPokemonView(PokemonCardView pokemonCardView, PokemonDetail pokemonDetail) {
        pokemonCardView.setName(pokemonDetail.name);
        pokemonCardView.setNum(pokemonDetail.num);
        pokemonCardView.setPainted(pokemonDetail.image);
        pokemonCardView.setPokemonId(pokemonDetail.id);
        pokemonCardView.setNatures(pokemonDetail.types);
        pokemonCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从进化页面列表跳转
                activity.viewModel.loadPokemon(((PokemonCardView) v).getPokemonId());
            }
        });
    }

    /**
     * Same slot rule as bindTypeView, for abilities and with text only: position 1 with one
     * ability hides the view.
     */
    public final void bindAbilityView(TextView textView, List<Ability> abilities, int position) {
        if (abilities.size() > position) {
            // 设置文本
            textView.setVisibility(View.VISIBLE);
            textView.setText(abilities.get(position).name);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

}
