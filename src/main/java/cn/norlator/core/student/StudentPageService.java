/*
 * Holds a fixed set of five student pages and serves them by id or in navigation order. The
 * constructor compares the page ids, in order, with the navigation entries in
 * ProductDefinitions.STUDENT and fails on any difference, so pages can only be added or reordered
 * in both places together.
 */
package cn.norlator.core.student;

import cn.norlator.core.ProductDefinitions;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StudentPageService {
    private final Map<String, StudentPageModel> pages;

    public StudentPageService() {
        var configured = new LinkedHashMap<String, StudentPageModel>();
        configured.put("today", new StudentPageModel("today", "今天", "一个今日必做、最多两个可选、审核箱和学业日历。", List.of("今日必做", "可选任务", "审核箱", "学业日历"), "今天页面。包含今日必做、可选任务、审核箱和学业日历。"));
        configured.put("homework", new StudentPageModel("homework", "作业辅导", "按教学步骤理解题目、练习方法、提交尝试并检查答案。", List.of("理解题目", "白话讲解", "同类例题", "你的尝试", "检查纠错"), "作业辅导页面。先教学，再练习和检查，不会在未尝试时直接展示待交作业答案。"));
        configured.put("classroom", new StudentPageModel("classroom", "课堂", "英文原文保留；中文难点、音视频时间线和逐句来源分层呈现。", List.of("英文原文", "中文难点", "音视频时间线", "逐句来源"), "课堂页面。英文原文默认可见，中文难点、音视频时间线和逐句来源清晰标注。"));
        configured.put("gpa-risk", new StudentPageModel("gpa-risk", "成绩 / 风险", "按学校、课程、学年和来源版本计算情景，不作成绩保证。", List.of("规则版本", "已知成绩与缺失项", "公式、假设与风险范围"), "GPA 风险页面。显示规则版本、输入、缺失项、公式和非保证性风险范围。"));
        configured.put("course-materials", new StudentPageModel("course-materials", "课程资料", "多模态加密资料库、处理队列、安全预览、全文检索和引用定位。", List.of("课程树", "处理队列", "安全预览", "本地搜索", "引用侧栏"), "课程资料页面。支持多模态导入、处理队列、安全预览、本地搜索和引用定位。"));
        // Map.copyOf returns an unmodifiable map with no defined iteration order, so the
        // navigation list, not this map, sets the order callers see.
        pages = Map.copyOf(configured);
        var navigation = ProductDefinitions.STUDENT.navigation().stream().map(item -> item.id()).toList();
        // The comparison depends on order: if the navigation listed homework before today, the
        // keys would still start with today and construction would throw.
        if (!navigation.equals(List.copyOf(configured.keySet()))) {
            throw new IllegalStateException("student page service must match the locked navigation entries");
        }
    }

    /**
     * Unknown ids throw instead of returning null.
     */
    public StudentPageModel page(String id) { var page = pages.get(id); if (page == null) { throw new IllegalArgumentException("unknown student page"); } return page; }
    /**
     * Walks the navigation entries in order and looks each one up through page, so an unknown id
     * throws instead of being skipped.
     */
    public List<StudentPageModel> navigation() { return ProductDefinitions.STUDENT.navigation().stream().map(item -> page(item.id())).toList(); }
}
