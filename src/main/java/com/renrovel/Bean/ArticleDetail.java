package com.renrovel.Bean;

/**
 * Article details; SavedArticleModel holds them in the screens.
 */
public class ArticleDetail {
}
