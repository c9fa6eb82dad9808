/*
 * Identifies the provider a model entry and its pricing belong to.
 */
package cn.norlator.core.provider;

public enum ProviderId {
    DASHSCOPE,
    OPENAI
}
